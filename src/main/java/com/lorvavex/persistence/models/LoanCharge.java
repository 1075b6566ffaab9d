/*
 * ActiveAndroid model for LoanCharges, where each row links a loan id to a charge id with its
 * amount; the three-argument constructor only fills the fields and does not save.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "LoanCharges")
public class LoanCharge extends Model {

	@Column(name = "idLoan")
	public int idLoan;

	@Column(name = "idCharge")
	public int idCharge;

	@Column(name = "valueLoanCharge")
	public Double valueLoanCharge;

	public LoanCharge() {
		super();
	}

	public LoanCharge(int idLoan, int idCharge, Double valueLoanCharge) {
		super();
		this.idLoan = idLoan;
		this.idCharge = idCharge;
		this.valueLoanCharge = valueLoanCharge;
	}

}
