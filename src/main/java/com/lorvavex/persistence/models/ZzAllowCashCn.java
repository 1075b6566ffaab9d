package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Keeps the route's ppAllowCashCN flag (1 when money transfers are allowed) in a single row.
 */
@Table(name = "ZzAllowCashCn")
public class ZzAllowCashCn extends Model {

    @Column(name = "allowCashCn")
    public int allowCashCn;

    public void saveAllowCashCn(int allowCashCn) {
        // The first stored row is reused, so the table keeps a single row no matter how often this
        // runs.
        ZzAllowCashCn zzAllowCashCn = new Select().from(ZzAllowCashCn.class).executeSingle();
        if (zzAllowCashCn == null) {
            zzAllowCashCn = new ZzAllowCashCn();
        }
        zzAllowCashCn.allowCashCn = allowCashCn;
        zzAllowCashCn.save();
    }

    /**
     * The stored row, or a row with allowCashCn 0 when none was saved yet.
     */
    public ZzAllowCashCn getAllowCashCn() {
        ZzAllowCashCn zzAllowCashCn = new Select().from(ZzAllowCashCn.class).executeSingle();
        // The fallback is an unsaved instance; its int field defaults to 0, so transfers read as
        // not allowed.
        return zzAllowCashCn != null ? zzAllowCashCn : new ZzAllowCashCn();
    }
}
