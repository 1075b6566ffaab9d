/*
 * ActiveAndroid model for a marital-status list keyed by idMaritalStatus; getMaritalStatusList
 * seeds eight fixed entries through saveMaritalStatusValue and then returns every row in the
 * table.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "MaritalStatus")
public class MaritalStatus extends Model {
	@Column(name = "idMaritalStatus")
	public int idMaritalStatus;

	@Column(name = "maritalStatusValue")
	public String maritalStatusValue;

	/**
	 * Insert-only: an existing id keeps its stored text, unlike LogsEvents.saveLogEvent, which
	 * overwrites.
	 */
	public void saveMaritalStatusValue(int idMaritalStatus, String maritalStatusValue) {
		MaritalStatus msRecord = new Select().from(MaritalStatus.class).where("idMaritalStatus = ?", idMaritalStatus).executeSingle();
		if (msRecord == null) {

			msRecord = new MaritalStatus();
			msRecord.idMaritalStatus = idMaritalStatus;
			msRecord.maritalStatusValue = maritalStatusValue;
			msRecord.save();

		}
	}

	public List<MaritalStatus> getMaritalStatusList() {

		MaritalStatus ms = new MaritalStatus();
		ms.saveMaritalStatusValue(0, "Soltero/a");
		ms.saveMaritalStatusValue(1, "Comprometido/a.");
		ms.saveMaritalStatusValue(2, "En Relación");
		ms.saveMaritalStatusValue(3, "Casado/a.");
		ms.saveMaritalStatusValue(4, "Unión libre o unión de hecho.");
		ms.saveMaritalStatusValue(5, "Separado/a.");
		ms.saveMaritalStatusValue(6, "Divorciado/a.");
		ms.saveMaritalStatusValue(7, "Viudo/a.");

		// Returns all rows, including any stored beyond the eight seeded ids.
		return new Select().from(MaritalStatus.class).execute();
	}
}
