/*
 * ActiveAndroid model for the Loans table, where one row holds a loan together with at most one
 * recorded payment and its pre-loan state. Rows are upserted by idLoan, and new local rows get
 * negative ids from the getMin methods. Once the server answers, updateIdLoan, updatePayment and
 * updatePreLoan find rows by UUID, paymentUUID or preLoanId and swap in the real ids. The sync
 * flag (0 means pending) and the sign of idLoan and preLoanId decide which rows the ToSync queries
 * return. The rest are filtered lists, counts and sums that split rows by type "S" or "P", visible
 * and whether paymentValue is null.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query method is an instance method but reads the whole table rather than this row, so
 * callers create a throwaway new Loan() just to call them, as saveQuantityImagesLoan does.
 */
@Table(name = "Loans")
public class Loan extends Model {
	/**
	 * Upsert and lookup key; it is negative, from getMinIdLoan, until updateIdLoan swaps in the
	 * server id, and the payment sync queries require it to be above 0.
	 */
	@Column(name = "idLoan")
	public int idLoan;

	@Column(name = "idRouteDailyDetails")
	public int idRouteDailyDetails;

	@Column(name = "idCustomer")
	public int idCustomer;

	@Column(name = "LoanValue")
	public Double LoanValue;

	@Column(name = "totChargesLoan")
	public Double totChargesLoan;

	@Column(name = "totLoanValue")
	public Double totLoanValue;

	@Column(name = "idFrecuency")
	public int idFrecuency;

	@Column(name = "payDay")
	public int payDay;

	@Column(name = "numberPayments")
	public int numberPayments;

	/**
	 * A double, unlike the int numberPayments, so it can hold a fractional count.
	 */
	@Column(name = "numberPaymentsPending")
	public double numberPaymentsPending;

	@Column(name = "loanBalance")
	public Double loanBalance;

	@Column(name = "loanDate")
	public String loanDate;

	@Column(name = "latitude")
	public String latitude;

	@Column(name = "longitude")
	public String longitude;

	@Column(name = "feeValue")
	public Double feeValue;

	@Column(name = "payValue")
	public Double payValue;

	@Column(name = "type")
	public String type;

	@Column(name = "chargeValue")
	public Double chargeValue;

	@Column(name = "idReason")
	public int idReason;

	@Column(name = "paymentId")
	public int paymentId;

	/**
	 * Null means no payment is recorded on this row; the collection queries split pending from
	 * paid with IS NULL / IS NOT NULL.
	 */
	@Column(name = "paymentValue")
	public Double paymentValue;

	@Column(name = "commentsPayment")
	public String commentsPayment;

	@Column(name = "paymentDate")
	public String paymentDate;

	/**
	 * 0 marks the row as pending upload for the ToSync queries; updatePayment always sets it to 1,
	 * and updateIdLoan does so when no payment is recorded.
	 */
	@Column(name = "sync")
	public int sync;

	@Column(name = "idKeyAuth")
	public int idKeyAuth;

	@Column(name = "numberFeesPaids")
	public Double numberFeesPaids;

	@Column(name = "latePayments")
	public int latePayments;

	/**
	 * 1 marks a pre-loan; updatePreLoanApprovedConfirm resets it to 0, which moves the row into
	 * the loan queries that filter preLoan = 0.
	 */
	@Column(name = "preLoan")
	public int preLoan;

	/**
	 * The queries give three values meaning: 3 is left out of the per-customer lists and counts, 0
	 * and 1 count as pending approval, and 2 counts as pending confirmation.
	 */
	@Column(name = "preLoanApproved")
	public int preLoanApproved;

	/**
	 * Negative while only local, which is what getPreloansToSync selects; updatePreLoan replaces
	 * it with the server id.
	 */
	@Column(name = "preLoanId")
	public int preLoanId;

	@Column(name = "commentsSale")
	public String commentsSales;

	/**
	 * 0 hides the row from the default collection list; savePayment raises 0 to 2, and the sums
	 * count visible 1 under getSumCollect and visible 2 under getSumCollectExtra.
	 */
	@Column(name = "visible")
	public int visible;

	@Column(name = "alarm")
	public String alarm;

	@Column(name = "quantityImagesLoan")
	public int quantityImagesLoan;

	@Column(name = "quantityImagesPayment")
	public int quantityImagesPayment;

	@Column(name = "lastPaymentDate")
	public String lastPaymentDate;

	/**
	 * Key that updateIdLoan uses to find the row after its idLoan has been replaced.
	 */
	@Column(name = "UUID")
	public String UUID;

	@Column(name = "idMovLog")
	public int idMovLog;

	/**
	 * First key tried by updatePayment; if no row matches, updatePayment finds the row by its
	 * temporary paymentId and stores this key on it.
	 */
	@Column(name = "paymentUUID")
	public String paymentUUID;

	public Loan() {
		super();
	}

	/**
	 * Inserts or updates the row with this idLoan, overwriting every passed field except two.
	 * loanDate keeps its first non-empty value. UUID is left alone only when the argument is "",
	 * and any other value, null included, replaces it. Payment fields are not touched, so a
	 * payment already recorded on the row survives a reload of the loan.
	 */
	public Loan saveLoan(int idLoan, int idRouteDailyDetails, int idCustomer, Double loanValue, Double totChargesLoan, Double totLoanValue, int idFrecuency, int payDay, int numberPayments, double numberPaymentsPending, Double loanBalance, String loanDate, String latitude, String longitude, Double feeValue, String type, Double chargeValue, int sync, int idKeyAuth, int latePayments, int preLoan, int preLoanApproved, int preLoanId, String commentsSales, int visible, String lastPaymentDate, String UUID, int idMovLog, double payValue) {

		// executeSingle yields the first match or null, and null sends the method down the new-row
		// branch.
		Loan loanTMP = new Select().from(Loan.class).where("idLoan = ?", idLoan).executeSingle();
		Loan loanN = null;

		if (loanTMP == null) {
			loanN = new Loan();
		} else {
			loanN = loanTMP;
		}

		loanN.idLoan = idLoan;
		loanN.idRouteDailyDetails = idRouteDailyDetails;
		loanN.idCustomer = idCustomer;
		loanN.LoanValue = loanValue;
		loanN.totChargesLoan = totChargesLoan;
		loanN.totLoanValue = totLoanValue;
		loanN.idFrecuency = idFrecuency;
		loanN.payDay = payDay;
		loanN.numberPayments = numberPayments;
		loanN.numberPaymentsPending = numberPaymentsPending;
		loanN.loanBalance = loanBalance;
		// Keeps the original loan date when the row is saved again.
		if (loanN.loanDate == null || loanN.loanDate.equals("")) {
			loanN.loanDate = loanDate;
		}

		loanN.latitude = latitude;
		loanN.longitude = longitude;
		loanN.feeValue = feeValue;
		loanN.type = type;
		loanN.chargeValue = chargeValue;
		loanN.sync = sync;
		loanN.idKeyAuth = idKeyAuth;
		loanN.latePayments = latePayments;
		loanN.preLoan = preLoan;
		loanN.preLoanApproved = preLoanApproved;
		loanN.preLoanId = preLoanId;
		loanN.commentsSales = commentsSales;
		loanN.visible = visible;
		loanN.lastPaymentDate = lastPaymentDate;
		// "".equals(null) is false, so a null UUID still passes this check.
		if (!"".equals(UUID)) {
			loanN.UUID = UUID;
		}
		loanN.idMovLog = idMovLog;
		loanN.payValue = payValue;

		// ActiveAndroid inserts a row when the object is new and updates the loaded row otherwise.
		loanN.save();
		return loanN;
	}

	/**
	 * Does nothing when no row has this idLoan.
	 */
	public void saveQuantityImagesLoan(int idLoan, int quantityImagesLoan) {
		Loan loan = new Loan().getLoanbyIdLoan(idLoan);
		if (loan != null) {
			loan.quantityImagesLoan = quantityImagesLoan;
			loan.save();
		}
	}

	/**
	 * Same as saveQuantityImagesLoan, but for the payment image counter.
	 */
	public void saveQuantityImagesPayment(int idLoan, int quantityImagesPayment) {
		Loan loan = new Loan().getLoanbyIdLoan(idLoan);
		if (loan != null) {
			loan.quantityImagesPayment = quantityImagesPayment;
			loan.save();
		}
	}

	/**
	 * Finds the row by UUID, not by idLoanOld, and returns null when nothing matches. sync is set
	 * to 1 only when no payment is stored. With a payment present, sync stays as it was, and now
	 * that idLoan is positive a payment still at sync 0 becomes eligible for getPaymentsToSync.
	 */
	public Loan updateIdLoan(int idLoanNew, int idLoanOld, int idCustomerNew, String UUID) {

		Loan loanTMP = new Select().from(Loan.class).where("UUID = ?", UUID).executeSingle();

		if (loanTMP != null) {
			loanTMP.idLoan = idLoanNew;
			loanTMP.idCustomer = idCustomerNew;
			if (loanTMP.paymentValue == null) {
				loanTMP.sync = 1;
			}
			loanTMP.save();
		}
		return loanTMP;
	}

	/**
	 * Temporary ids are negative and derived from the row count, e.g. 4 rows gives -5, lowered
	 * further when needed to stay below every stored idLoan; any query failure falls back to -1.
	 */
	public int getMinIdLoan() {
		int minIdLoan = -1;
		List<Loan> m;
		try {
			m = new Select().from(Loan.class).execute();
			// Deleting rows lowers the count, so the value is moved below every stored idLoan.
			minIdLoan = (m.size() + 1) * -1;
			for (Loan l : m) {
				// The candidate only decreases, and it ends up below any id it reaches, so it ends
				// below every stored idLoan in any order. For example, two rows with ids 7 and -3
				// start the candidate at -3; 7 is skipped and -3 moves it to -4.
				if (l.idLoan <= minIdLoan) {
					minIdLoan = l.idLoan - 1;
				}
			}
		} catch (Exception e) {
			minIdLoan = -1;
		}

		return minIdLoan;
	}

	/**
	 * Excludes pre-loans; the empty ArrayList is replaced by the query result.
	 */
	public List<Loan> getLoansbyIdCustomer(int idCustomer) {

		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoan = 0 and idCustomer = ?", idCustomer).execute();

		return lst;
	}

	/**
	 * Same rule as getMinIdLoan, kept below every stored preLoanId instead of every idLoan.
	 */
	public int getMinIdPreLoan() {
		int minIdPreLoan = -1;
		List<Loan> m;
		try {
			m = new Select().from(Loan.class).execute();
			// The count includes every row, not just pre-loans.
			minIdPreLoan = (m.size() + 1) * -1;
			for (Loan l : m) {
				if (l.preLoanId <= minIdPreLoan) {
					minIdPreLoan = l.preLoanId - 1;
				}
			}
		} catch (Exception e) {
			minIdPreLoan = -1;
		}

		return minIdPreLoan;
	}

	/**
	 * Unlike getLoansbyIdCustomer, this includes pre-loans and leaves out only rows with
	 * preLoanApproved 3.
	 */
	public List<Loan> getLoansOrPrebyIdCustomer(int idCustomer) {

		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoanApproved != 3 and idCustomer = ?", idCustomer).execute();

		return lst;
	}

	/**
	 * Returns null when absent; the new Loan() is discarded.
	 */
	public Loan getLoanbyIdLoan(int idLoan) {

		Loan loan = new Loan();

		loan = new Select().from(Loan.class).where("idLoan = ?", idLoan).executeSingle();

		return loan;
	}

	/**
	 * Uses the same filter as getLoansOrPrebyIdCustomer and counts by loading every matching row.
	 */
	public int countLoansbyIdCustomer(int idCustomer) {

		int sizeLoans = 0;
		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoanApproved != 3 and idCustomer = ?", idCustomer).execute();
		sizeLoans = lst.size();

		return sizeLoans;
	}

	/**
	 * New type "S" loans, not pre-loans and not yet synced, whose customer already has a positive
	 * id.
	 */
	public List<Loan> getLoansToSync() {

		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoan = 0 and idCustomer > 0 and sync = 0 and type = ?", "S").execute();

		return lst;
	}

	/**
	 * Returns one page of type "P" rows joined to their customer and ordered by route or by
	 * nickname. tipoConsulta 1 lists paid and unpaid rows, and any other value keeps only rows
	 * with no payment. showAll 0 also drops rows with visible 0. The search is a substring match;
	 * for example "12" becomes "%12%" and matches idLoan 1203, while an empty string matches every
	 * row.
	 */
	public List<Loan> getLoanCollectPagination(int limit, int offset, String stringSearch, int tipoConsulta, int showAll) {

		List<Loan> m = null;

		String andVisible = "";

		if (showAll == 0) {
			// Ends in AND so it slots in just before the Loans.type clause.
			andVisible = "Loans.visible != 0 AND ";
		}

		String order = "Loans.idRouteDailyDetails ASC";
		// Si no se permite ordenar por ruta se ordena por nombre del
		// cliente
		Config config = new Config();
		if (config.getConfig().orderRoute != 1) {
			order = "Customers.custNickName ASC";
		}

		String likeSearch = "%" + stringSearch + "%";

		if (tipoConsulta == 1) {
			m = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("(Loans.idLoan LIKE ? OR Loans.idCustomer LIKE ? OR Customers.custNickName LIKE ?  OR Customers.custDocument_id LIKE ? ) AND " + andVisible + "Loans.type = ?", likeSearch, likeSearch, likeSearch, likeSearch, "P").limit(limit).offset(offset).orderBy(order).execute();
		} else {
			m = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.paymentValue IS NULL and (Loans.idLoan LIKE ? OR Loans.idCustomer LIKE ? OR Customers.custNickName LIKE ?  OR Customers.custDocument_id LIKE ? ) AND " + andVisible + "Loans.type = ?", likeSearch, likeSearch, likeSearch, likeSearch, "P").limit(limit).offset(offset).orderBy(order).execute();
		}

		return m;
	}

	public List<Loan> getLoanCollect() {

		List<Loan> lst = new ArrayList<Loan>();

		// The inner join drops loans whose idCustomer has no Customers row.
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.type = ?", "P").execute();

		return lst;
	}

	public List<Loan> getLoanCollectDataGPS() {
		List<Loan> lst = new ArrayList<Loan>();
		// Excludes null, empty and literal 'null' coordinates, since a null turned into text can
		// be stored as "null".
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.latitude is not null and Loans.longitude is not null and Loans.latitude != '' and Loans.longitude != '' and Loans.latitude != 'null' and Loans.longitude != 'null' ").execute();
		return lst;
	}

	public List<Loan> getLoanCollectGPSDetail(String latitude, String longitude) {
		List<Loan> lst = new ArrayList<Loan>();
		// An exact text match, so the coordinates must be written the same way as they are stored.
		// String.valueOf turns a null argument into "null".
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.latitude = ? and Loans.longitude = ?", String.valueOf(latitude), String.valueOf(longitude)).execute();
		return lst;
	}

	public List<Loan> getLoanNew() {

		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.preLoan = 0 and Loans.type = ?", "S").execute();

		return lst;
	}

	public List<Loan> getPreLoans() {
		List<Loan> m = null;
		m = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.preLoan = 1").execute();
		return m;
	}

	/**
	 * Derived from the row count alone, for example 4 rows gives -5; unlike getMinIdLoan, it does
	 * not scan stored paymentId values.
	 */
	public int getMinIdPayment() {

		int minIdPayment = -1;
		List<Loan> m;
		try {
			m = new Select().from(Loan.class).execute();
			minIdPayment = (m.size() + 1) * -1;
		} catch (Exception e) {
			minIdPayment = -1;
		}

		return minIdPayment;
	}

	public List<Loan> getPaymentsToSync() {

		List<Loan> lst = new ArrayList<Loan>();

		// Returns at most 10 rows per call, and only payments whose loan already has a positive
		// idLoan.
		lst = new Select().from(Loan.class).where("paymentValue IS NOT NULL and idLoan > 0 and sync = 0").limit(10).execute();

		return lst;
	}

	public List<Loan> getPreloansToSync() {

		List<Loan> lst = new ArrayList<Loan>();

		// Selects pre-loans that still have a negative local preLoanId, whatever their sync value.
		lst = new Select().from(Loan.class).where("preLoan = 1 and preLoanId < 0").execute();

		return lst;
	}

	/**
	 * Records a payment on an existing loan row; when idLoan is absent it saves nothing and
	 * returns null. The coordinates are overwritten with the payment location, alarm is cleared
	 * and sync is set from the argument.
	 */
	public Loan savePayment(int idLoan, double paymentValue, int paymentId, int idReason, String commentsPayment, String paymentDate, String latitude, String longitude, double loanBalance, double numberPaymentsPending, double numberFeesPaids, int sync, int idKeyAuth, int idMovLog, String paymentUUID) {

		Loan loanTMP = new Select().from(Loan.class).where("idLoan = ?", idLoan).executeSingle();

		if (loanTMP != null) {

			loanTMP.paymentValue = paymentValue;
			loanTMP.paymentId = paymentId;
			loanTMP.idReason = idReason;
			loanTMP.commentsPayment = commentsPayment;
			// The first payment date wins; later saves keep it.
			if (loanTMP.paymentDate == null || loanTMP.paymentDate.equals("")) {
				loanTMP.paymentDate = paymentDate;

			}
			loanTMP.latitude = latitude;
			loanTMP.longitude = longitude;
			loanTMP.sync = sync;
			loanTMP.loanBalance = loanBalance;
			loanTMP.numberPaymentsPending = numberPaymentsPending;
			loanTMP.numberFeesPaids = numberFeesPaids;
			loanTMP.idKeyAuth = idKeyAuth;
			loanTMP.alarm = "";
			// A hidden row with a payment becomes visible 2, so it shows in the default list and
			// is summed by getSumCollectExtra rather than getSumCollect.
			if (loanTMP.visible == 0) {
				loanTMP.visible = 2;
			}
			loanTMP.idMovLog = idMovLog;
			loanTMP.paymentUUID = paymentUUID;
			loanTMP.save();
		}
		return loanTMP;
	}

	public String getCommentsSales() {
		return commentsSales;
	}

	/**
	 * Confirms a synced payment: it stores the server paymentId, the new balances and sync 1, and
	 * returns the row or null.
	 */
	public Loan updatePayment(int paymentId, int paymentIdFalse, double loanBalance, double numberPaymentsPending, double numberFeesPaids, String paymentUUID) {

		Loan loanTMP = new Select().from(Loan.class).where("paymentUUID = ?", paymentUUID).executeSingle();

		if (loanTMP != null) {
			loanTMP.paymentId = paymentId;
			loanTMP.sync = 1;
			loanTMP.loanBalance = loanBalance;
			loanTMP.numberPaymentsPending = numberPaymentsPending;
			loanTMP.numberFeesPaids = numberFeesPaids;
			loanTMP.save();
		} else {
			// Fallback for rows saved before they had a paymentUUID: the row is found by its
			// temporary id, and the UUID is stored so later lookups succeed.
			loanTMP = new Select().from(Loan.class).where("paymentId = ?", paymentIdFalse).executeSingle();
			if (loanTMP != null) {
				loanTMP.paymentId = paymentId;
				loanTMP.sync = 1;
				loanTMP.loanBalance = loanBalance;
				loanTMP.numberPaymentsPending = numberPaymentsPending;
				loanTMP.numberFeesPaids = numberFeesPaids;
				loanTMP.paymentUUID = paymentUUID;
				loanTMP.save();
			}
		}

		return loanTMP;
	}

	/**
	 * The first argument is the new id and the second is the id to look up; swapping them updates
	 * the wrong row or none.
	 */
	public Loan updatePreLoan(int idPreLoan, int preLoanId) {

		Loan loanTMP = new Select().from(Loan.class).where("preLoanId = ?", preLoanId).executeSingle();

		if (loanTMP != null) {
			loanTMP.preLoanId = idPreLoan;
			loanTMP.save();
		}

		return loanTMP;
	}

	/**
	 * Same lookup as updatePreLoan, and it also moves the row to a new customer id.
	 */
	public Loan updatePreLoanAndCustomer(int idPreLoan, int preLoanId, int idCustomer) {

		Loan loanTMP = new Select().from(Loan.class).where("preLoanId = ?", preLoanId).executeSingle();

		if (loanTMP != null) {
			loanTMP.preLoanId = idPreLoan;
			loanTMP.idCustomer = idCustomer;
			loanTMP.save();
		}

		return loanTMP;
	}

	public Loan getPreLoanByIdPreLoan(int idPreLoan) {

		Loan loan = new Loan();

		loan = new Select().from(Loan.class).where("preLoanId = ?", idPreLoan).executeSingle();

		return loan;
	}

	/**
	 * Matches on preLoanId, so it must be called with whichever id the row currently holds, the
	 * local negative one or the server one.
	 */
	public Loan updatePreLoanApproved(int idPreLoan, int preLoanApproved) {

		Loan loanTMP = new Select().from(Loan.class).where("preLoanId = ?", idPreLoan).executeSingle();

		if (loanTMP != null) {
			loanTMP.preLoanApproved = preLoanApproved;
			loanTMP.save();
		}
		return loanTMP;
	}

	/**
	 * Clearing preLoan turns the row into a regular loan for every preLoan = 0 query, and its
	 * preLoanId is kept.
	 */
	public Loan updatePreLoanApprovedConfirm(int idPreLoan) {
		Loan loanTMP = new Select().from(Loan.class).where("preLoanId = ?", idPreLoan).executeSingle();

		if (loanTMP != null) {
			loanTMP.preLoan = 0;
			loanTMP.save();
		}
		return loanTMP;
	}

	/**
	 * Adds up LoanValue over the same rows that getCountNewLoans counts; an empty result gives 0.
	 */
	public double getSumNewLoans() {

		double sum = 0D;
		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoan = 0 and type = ?", "S").execute();

		if (lst.size() > 0) {
			for (Loan le : lst) {
				sum = sum + le.LoanValue;
			}
		}
		return sum;
	}

	public double getSumCollect() {

		double sum = 0D;
		List<Loan> lst = new ArrayList<Loan>();

		// Only visible 1 payments; payments on rows that savePayment raised to visible 2 go to
		// getSumCollectExtra.
		lst = new Select().from(Loan.class).where("visible = 1 and paymentValue is not null and type = ?", "P").execute();

		if (lst.size() > 0) {
			for (Loan le : lst) {
				sum = sum + le.paymentValue;
			}
		}
		return sum;
	}

	public double getSumCollectExtra() {

		double sum = 0D;
		List<Loan> lst = new ArrayList<Loan>();

		// Covers visible 2 type "P" payments plus any type "S" row with a payment, whatever its
		// visible value. This set does not overlap getSumCollect.
		lst = new Select().from(Loan.class).where("(visible = 2 and paymentValue is not null and type = ?) or (paymentValue is not null and type = ?)", "P", "S").execute();

		if (lst.size() > 0) {
			for (Loan le : lst) {
				sum = sum + le.paymentValue;
			}
		}
		return sum;
	}

	public double getSumCollectPretending() {

		double sum = 0D;
		List<Loan> lst = new ArrayList<Loan>();

		// Sums payValue over every visible 1 type "P" row with a customer, whether paid or not.
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.visible = 1 and Loans.type = ?", "P").execute();

		if (lst.size() > 0) {
			for (Loan le : lst) {
				sum = sum + le.payValue;
			}
		}
		return sum;
	}

	public int getCountNewLoans() {

		int count = 0;
		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).where("preLoan = 0 and type = ?", "S").execute();

		count = lst.size();

		return count;
	}

	public int getCountCollectPending() {

		int count = 0;

		List<Loan> lst = new ArrayList<Loan>();

		// Counts only unpaid rows, while getCountTotalCollectPending counts the same rows without
		// the payment filter.
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.visible = 1 and Loans.paymentValue is null and Loans.type = ?", "P").execute();

		count = lst.size();

		return count;
	}

	public int getCountTotalCollectPending() {

		int count = 0;

		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.visible = 1 and Loans.type = ?", "P").execute();

		count = lst.size();

		return count;
	}

	public List<Loan> getLoansWithoutSync() {

		List<Loan> lst = new ArrayList<Loan>();

		// Only rows that are visible, unsynced, not pre-loans and joined to a customer.
		lst = new Select().from(Loan.class).innerJoin(Customer.class).on("Customers.idCustomer = Loans.idCustomer").where("Loans.visible != 0 and Loans.sync = 0 and Loans.preLoan = 0").execute();

		return lst;
	}

	public void deleteLoan(int idLoan) {

		// Removes every row with this idLoan.
		new Delete().from(Loan.class).where("idLoan = ?", idLoan).execute();

	}

	/**
	 * Counts rows with a non-zero idMovLog and adds one, so 3 such rows give 4; a query failure
	 * gives 1.
	 */
	public int getIdMovLog() {

		int idMovLog = 1;

		List<Loan> lst;
		try {
			lst = new Select().from(Loan.class).where("idMovLog != 0").execute();
			idMovLog = lst.size() + 1;
		} catch (Exception e) {
			idMovLog = 1;
		}

		return idMovLog;
	}

	/**
	 * Returns the stored value of that loan, or 1 when no row has this idLoan.
	 */
	public int getIdMovLog(int idLoan) {

		int idMovLog = 1;

		Loan loan = new Select().from(Loan.class).where("idLoan = ?", idLoan).executeSingle();
		if (loan != null) {
			idMovLog = loan.idMovLog;
		}

		return idMovLog;
	}

	/**
	 * Combines the getPaymentsToSync rules (without its limit of 10), getPreloansToSync and
	 * getLoansToSync into one query.
	 */
	public List<Loan> getAllLoansToSync() {
		List<Loan> lst = new ArrayList<Loan>();

		lst = new Select().from(Loan.class)
				.where("(paymentValue IS NOT NULL and idLoan > 0 and sync = 0)" +
						"OR (preLoan = 1 and preLoanId < 0)" +
						"OR (preLoan = 0 and idCustomer > 0 and sync = 0 and type = ?)", "S").execute();

		return lst;
	}

	public int getAllLoansToCollect() {
		int size = 0;

		size = new Select().from(Loan.class).where("preLoan = 0 and idLoan > 0").execute().size();

		return size;
	}

	public int getAllPreLoan() {
		int size = 0;

		size = new Select().from(Loan.class).where("preLoan = 1 and preLoanId > 0 ").execute().size();

		return size;
	}

	public int getPreLoanPendigAproved() {
		int size = 0;

		// Counts pre-loans whose preLoanApproved is 0 or 1.
		size = new Select().from(Loan.class).where("preLoan = 1 and  preLoanApproved IN(1,0)").execute().size();

		return size;
	}


	public int getPreLoanPendigConfirm() {
		int size = 0;

		// Counts only pre-loans that already have a server id and preLoanApproved 2.
		size = new Select().from(Loan.class).where("preLoan = 1 and preLoanId > 0 and preLoanApproved = 2").execute().size();

		return size;
	}

	public int getAllNewLoans() {
		int size = 0;

		// Counts the same rows that getCountNewLoans counts.
		size = new Select().from(Loan.class).where("preLoan = 0 and type = ?", "S").execute().size();

		return size;
	}
}
