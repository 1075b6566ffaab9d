/*
 * Stores work days in the WorkDays table: saveWorkDay adds a day once by idWorkDay, getWorkDays
 * lists them, and restartWorkDays deletes them all so the list can be reloaded.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "WorkDays")
public class WorkDay extends Model {

    @Column(name = "idWorkDay")
    public int idWorkDay;

    @Column(name = "nameWorkDay")
    public String nameWorkDay;

    public void saveWorkDay(int idWorkDay, String nameWorkDay) {
        WorkDay workDay = new Select().from(WorkDay.class).where("idWorkDay = ?", idWorkDay).executeSingle();
        // Insert-only; an existing id keeps its old name.
        if (workDay == null) {
            workDay = new WorkDay();
            workDay.idWorkDay = idWorkDay;
            workDay.nameWorkDay = nameWorkDay;
            workDay.save();
        }
    }

    public List<WorkDay> getWorkDays() {
        // Only Id and the two declared columns are read.
        return new Select("Id","idWorkDay","nameWorkDay").from(WorkDay.class).execute();
    }

    public void restartWorkDays() {
        new Delete().from(WorkDay.class).execute();
    }
}
