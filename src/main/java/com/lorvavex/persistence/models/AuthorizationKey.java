/*
 * Keeps authorization keys in the AutorizationKeys table, each identified by the pair idKeyAuth
 * and keyType and flagged by wasUsed. A key is inserted once, found by its text while unused, then
 * marked used by its id pair. idMovLog links a key to a movement log number.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "AutorizationKeys")
public class AuthorizationKey extends Model {
    @Column(name = "idKeyAuth")
    public int idKeyAuth;
    @Column(name = "key")
    public String key;
    @Column(name = "keyType")
    public int keyType;
    @Column(name = "wasUsed")
    public int wasUsed;
    @Column(name = "idMovLog")
    public int idMovLog;

    /**
     * Insert-only: when a row with the same idKeyAuth and keyType exists, nothing changes, so a
     * wasUsed of 1 set earlier survives a later save.
     */
    public void saveAutorizationKeys(int idKeyAuth, String key, int keyType, int wasUsed, int idMovLog) {
        AuthorizationKey authorizationKey = new Select().from(AuthorizationKey.class).where("idKeyAuth = " + idKeyAuth + " and keyType = " + keyType).executeSingle();
        if (authorizationKey == null) {
            authorizationKey = new AuthorizationKey();
            authorizationKey.idKeyAuth = idKeyAuth;
            authorizationKey.key = key;
            authorizationKey.keyType = keyType;
            authorizationKey.wasUsed = wasUsed;
            authorizationKey.idMovLog = idMovLog;
            authorizationKey.save();
        }
    }

    public AuthorizationKey existKey(String keyAuth, int idAuth) {
        // idAuth is compared with keyType; returns null when no unused key has this text and type.
        AuthorizationKey authorizationKey = new Select().from(AuthorizationKey.class).where("key = ? and keyType = ? and wasUsed = 0", keyAuth, idAuth).executeSingle();
        return authorizationKey;
    }

    public void updateUsedAuthKey(int idKeyAuth, int keyType) {
        AuthorizationKey authorizationKey = new Select().from(AuthorizationKey.class).where("idKeyAuth = " + idKeyAuth + " and keyType = " + keyType).executeSingle();
        if (authorizationKey != null) {
            authorizationKey.wasUsed = 1;
            authorizationKey.save();
        }
    }

    /**
     * Counts all rows and adds one, e.g. 4 stored keys give 5; the catch yields 1 when the result
     * cannot be sized.
     */
    public int getIdMovLog(){
        List<AuthorizationKey> authorizationKey = new Select().from(AuthorizationKey.class).execute();
        try {
            return authorizationKey.size() + 1;
        }catch (Exception e){
            return 1;
        }

    }

    /**
     * Matches idKeyAuth alone, ignoring keyType, and takes the first match; when none exists the
     * caught exception yields 0.
     */
    public int findIdMovLog(int idAuth){

        try {
            AuthorizationKey aukey = new Select().from(AuthorizationKey.class).where("idKeyAuth = " + idAuth).executeSingle();

            return aukey.idMovLog;
        } catch (Exception e) {
            return 0;
        }
    }
}
