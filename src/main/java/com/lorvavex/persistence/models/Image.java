/*
 * ActiveAndroid model for the Image table, which links url and localUrl to a movement identified
 * by idMovement and movementType. getImagesToSync picks images whose idMovement is positive while
 * idImage, taken from getMinIdImage, is still negative. The updateId methods then write new ids.
 * The sync flag is tracked separately: new rows start at 0, getImagesToSyncAzure lists those rows,
 * and the updateSync methods set it to 1.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Image")
public class Image extends Model {

    @Column(name = "idImage")
    public int idImage;

    @Column(name = "movementType")
    public String movementType;

    @Column(name = "idMovement")
    public int idMovement;

    @Column(name = "url")
    public String url;

    @Column(name = "localUrl")
    public String localUrl;

    @Column(name = "idRouteDaily")
    public int idRouteDaily;

    @Column(name = "sync")
    public int sync;

    /**
     * Always inserts a new row, with no lookup by idImage, and sets idRouteDaily to idCash from
     * the current Config. sync stays 0, so getImagesToSyncAzure lists the image.
     */
    public Image saveImage(int idImage, String movementType, int idMovement, String url, String localUrl) {
        Image image = new Image();
        image.idImage=idImage;
        image.movementType=movementType;
        image.idMovement=idMovement;
        image.url=url;
        image.localUrl=localUrl;
        Config config = new Config().getConfig();
        image.idRouteDaily=config.idCash;
        image.save();

        return image;
    }

    public Image updateIdImage(int idImage, int idImageOld) {
        Image image = new Select().from(Image.class).where("idImage = ?", idImageOld).executeSingle();

        if (image != null) {
            image.idImage = idImage;
            image.save();
        }

        return image;
    }

    /**
     * Matches on both the old idMovement and movementType. Only the first matching row is updated,
     * so other images of the same movement keep the old id.
     */
    public Image updateIdMovement(int idMovement, int idMovementOld, String movementType) {
        Image image = new Select().from(Image.class).where("idMovement = ? and movementType=?", idMovementOld, movementType).executeSingle();

        if (image != null) {
            image.idMovement = idMovement;
            image.save();
        }

        return image;
    }

    public Image updateIdMovementImage(int idMovement, int idMovementOld) {
        // Same as updateIdMovement but limited to the ExpenseRoute and IncomeRoute types.
        Image image = new Select().from(Image.class).where("idMovement = ? and (movementType='ExpenseRoute' or movementType='IncomeRoute')", idMovementOld).executeSingle();

        if (image != null) {
            image.idMovement = idMovement;
            image.save();
        }

        return image;
    }

    public List<Image> getImagesToSync (){
        return new Select().from(Image.class).where("idMovement > 0 and idImage < 0").execute();
    }

    /**
     * Static, unlike the other id helpers: negated row count plus one, so 6 images give -7. An
     * empty table or an exception gives -1.
     */
    public static int getMinIdImage() {
        try {
            int counter = new Select().from(Image.class).execute().size();
            int idResult = counter+1;

            return idResult * -1;

        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sets sync to 1 on the image with this id; nothing happens when no row has it.
     */
    public void updateSyncByIdImage(int idImage) {
        Image image = new Select().from(Image.class).where("idImage = ?", idImage).executeSingle();

        if (image != null) {
            image.sync = 1;
            image.save();
        }

    }

    /**
     * Marks the first matching image that is still pending as synced, one per upload.
     */
    public void updateSyncByIdMovementAndType(int idMovement, String movementType) {
        Image image = new Select().from(Image.class).where("idMovement = ? and movementType = ? and sync = 0", idMovement, movementType).executeSingle();

        if (image != null) {
            image.sync = 1;
            image.save();
        }
    }

    public List<Image> getImagesToSyncAzure (){
        return new Select().from(Image.class).where("sync = 0").execute();
    }

    public List<Image> getImageByIdMovementAndType (int idMovement, String movementType){
        // Returns every image of the movement, whereas updateIdMovement changes only the first.
        return new Select().from(Image.class).where("idMovement = ? and movementType = ?", idMovement, movementType).execute();
    }

    public List<Image> getImageByIdMovement (int idMovement){
        // Same ExpenseRoute and IncomeRoute restriction as updateIdMovementImage.
        return new Select().from(Image.class).where("idMovement = ? and (movementType='ExpenseRoute' or movementType='IncomeRoute')", idMovement).execute();
    }

    public List<Image> getImagesByType (String movementType) {
        return new Select().from(Image.class).where("movementType = ?", movementType).execute();
    }
}
