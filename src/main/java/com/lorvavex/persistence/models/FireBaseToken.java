/*
 * ActiveAndroid model for the FireBaseToken table of token strings, written by saveToken and read
 * through getMinIdToken.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "FireBaseToken")
public class FireBaseToken extends Model {

    @Column(name = "tokenId")
    public int tokenId;
    @Column(name = "token")
    public String token;

    /**
     * Looks up by the token text itself, so saving the same string twice keeps one row; tokenId is
     * not set here and stays 0 on new rows.
     */
    public void saveToken(String token) {
        FireBaseToken currentToken = new Select().from(FireBaseToken.class).where("token = ?", token).executeSingle();
        if (currentToken == null) {
            currentToken = new FireBaseToken();
        }
        currentToken.token = token;
        currentToken.save();
    }

    public int getMinIdToken() {
        try {
            // Takes tokenId from the first row returned; on an empty table get(0) throws and -1 is
            // returned.
            FireBaseToken token = new Select().from(FireBaseToken.class).execute().get(0);
            int idResult = token.tokenId;
            return idResult;
        } catch (Exception e) {
            return -1;
        }
    }

}
