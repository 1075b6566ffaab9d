/*
 * ActiveAndroid model for the DocumentTypes lookup table of id and name; saveDocumentTypes inserts
 * a type only when its id is new, and getDocumentTypes returns every row.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "DocumentTypes")
public class DocumentType extends Model {

    @Column(name = "idDocumentType")
    public int idDocumentType;

    @Column(name = "nameDocumentType")
    public String nameDocumentType;

    /**
     * An existing id keeps its stored name, even when nameDocumentType differs.
     */
    public void saveDocumentTypes(int idDocumentType, String nameDocumentType) {

        DocumentType documentType = new Select().from(DocumentType.class).where("idDocumentType = ?", idDocumentType).executeSingle();

        if (documentType == null) {
            documentType = new DocumentType();
            documentType.idDocumentType = idDocumentType;
            documentType.nameDocumentType = nameDocumentType;
            documentType.save();
        }
    }

    public List<DocumentType> getDocumentTypes() {
        return new Select().from(DocumentType.class).execute();
    }
}
