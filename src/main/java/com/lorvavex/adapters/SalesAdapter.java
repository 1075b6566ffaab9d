/*
 * Binds a route's sale headers or loans to collection cards in a RecyclerView, and drives the
 * long-press context menu that opens the edit, payment, history, map, scheduling and photo
 * screens. The route type, read from Config when the adapter is built, picks which list is shown
 * and which branch each bind and menu action takes. A long press stores the row position in a
 * field before Android builds the context menu. Each menu item carries that position as its order,
 * so the click listener can index the list. Rules for renewing a sale or loan come from
 * ModuleRoute flags, Customer data and Tools.validateCustomer, and each refusal shows a toast.
 */
package com.lorvavex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorvavex.R;
import com.lorvavex.fragments.CollectionFragment;
import com.lorvavex.fragments.SalesFragment;
import com.lorvavex.maps.MapActivity;
import com.lorvavex.persistence.models.Config;
import com.lorvavex.persistence.models.Customer;
import com.lorvavex.persistence.models.Image;
import com.lorvavex.persistence.models.Loan;
import com.lorvavex.persistence.models.ModuleRoute;
import com.lorvavex.persistence.models.SaleHeader;
import com.lorvavex.processActivities.CustomerInfoActivity;
import com.lorvavex.processActivities.DetailsActivity;
import com.lorvavex.processActivities.HistoryPaymentsActivity;
import com.lorvavex.processActivities.HistorySalesActivity;
import com.lorvavex.processActivities.ImageWebViewActivity;
import com.lorvavex.processActivities.NewSaleActivity;
import com.lorvavex.processActivities.PaymentActivity;
import com.lorvavex.processActivities.ProgramPendingActivity;
import com.lorvavex.processActivities.UpdateCustomerActivity;
import com.lorvavex.services.CameraService;
import com.lorvavex.util.Constants;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * The adapter is its own context-menu listener for every row view, so one menu-building method
 * serves all rows and relies on the shared position field to know which row was pressed.
 */
public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.CollectionViewHolder>
        implements View.OnCreateContextMenuListener{
    private final static String TAG = "SalesAdapter";
    /**
     * Adapter position of the row most recently long-pressed. The long-click listener writes it,
     * and onCreateContextMenu uses it as the order of every item it adds, so menu clicks recover
     * it with getOrder().
     */
    private int position;
    /**
     * Rows for a sales route, read only when config.routeType equals ROUTE_TYPE_SALES; loanList
     * takes its place on other routes, with the same index-based menu logic.
     */
    private List<SaleHeader> saleHeaderList;
    private List<Loan> loanList;
    private Context context;
    /**
     * Configuration snapshot loaded once in the constructor; route type, role and route id stay
     * fixed for this adapter's lifetime, so a change of route type needs a new adapter.
     */
    private Config config;
    /**
     * Host fragments: photo capture uses salesFragment when it is non-null and otherwise
     * collectionFragment, and only collectionFragment is rebuilt after a route-order change.
     */
    private CollectionFragment collectionFragment;
    private SalesFragment salesFragment;

    private View.OnClickListener listener;
    /**
     * File created by the last take-photo action; it is handed to the host fragment so the
     * fragment can read the captured image when the camera result returns.
     */
    File mPhotoFile;
    /**
     * Activity passed to CameraService when the camera or gallery is started.
     */
    Activity contextActivity;

    public SalesAdapter(List<SaleHeader> saleHeaderList,
                        List<Loan> loanList, Context context,
                        CollectionFragment collectionFragment,
                        SalesFragment salesFragment, Activity contextActivity) {
        this.saleHeaderList=saleHeaderList;
        this.loanList=loanList;
        this.context=context;
        this.config=new Config();
        // The first Config instance only serves to load the stored configuration, which replaces
        // it.
        this.config=this.config.getConfig();
        this.collectionFragment=collectionFragment;
        this.salesFragment=salesFragment;
        this.contextActivity= contextActivity;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iteView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_collection, parent,false);
        // Registering the adapter on each inflated card makes a long press on any card open the
        // menu built by onCreateContextMenu.
        iteView.setOnCreateContextMenuListener(this);
        return new CollectionViewHolder(iteView);
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder collectionViewHolder, int i) {
        // The route type selects which list backs position i; getItemCount applies the same test,
        // so i stays within that list's range.
        if(config.routeType==Constants.ROUTE_TYPE_SALES)
            setDataSales(collectionViewHolder, i);
        else
            setDataLoans(collectionViewHolder, i);

        // The listener is set again on every bind because the holder may be reused for another
        // row.
        collectionViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores the holder's current position at press time rather than the bound index
                // i, which may be stale after inserts or removals. Returning false lets the view
                // go on to show its context menu, which then reads this stored position.
                setPosition(collectionViewHolder.getPosition());
                return false;
            }
        });
    }

    private void setDataSales(CollectionViewHolder collectionViewHolder, int i){
        // The customer is looked up by the row's id, and the result must be non-null because its
        // name fields are read directly below.
        Customer customer= new Customer();
        customer=customer.getCustomerById(saleHeaderList.get(i).idCustomer);

        String InfoCustomerCollection = customer.custName1+" "+customer.custLastName1;
        // The frequency code becomes a short label; see getPaymentFrequency.
        String paymentFrequency = getPaymentFrequency(saleHeaderList.get(i).idFrecuency);
        collectionViewHolder.txtFrequencyCollection.setText(""+paymentFrequency);
        collectionViewHolder.txtIdCustomerCollection.setText(""+saleHeaderList.get(i).idCustomer);

        // The nickname is cut to at most 15 characters by getNickName.
        String nicknameCustCollection = getNickName(customer.custNickName);
        collectionViewHolder.txtNicknameCollection.setText(nicknameCustCollection);

        collectionViewHolder.txtInfoCustomerCollection.setText(InfoCustomerCollection);
        collectionViewHolder.txtFeeValueCollection.setText(""+ Tools.setDecimalFormat().format(saleHeaderList.get(i).feeValue));
        collectionViewHolder.txtBalanceCollection.setText(""+Tools.setDecimalFormat().format(saleHeaderList.get(i).saleBalance));
        // Remaining instalments are the balance divided by the fee, shown with one decimal; for
        // example, balance 250 and fee 100 give 2.5. The division is done in floating point, so a
        // zero fee gives infinity or NaN instead of an exception.
        collectionViewHolder.txtPaymentsPendingCollection.setText(""+Tools.setDecimalFormatOneDecimal()
                .format(saleHeaderList.get(i).saleBalance/saleHeaderList.get(i).feeValue));
        // A null paymentValue leaves the column empty; writing text in both branches keeps a
        // recycled holder from showing another row's amount.
        if(saleHeaderList.get(i).paymentValue!=null)
            collectionViewHolder.txtPaymenValueCollection.setText("$"+
                    Tools.setDecimalFormat().format(saleHeaderList.get(i).paymentValue));
        else
            collectionViewHolder.txtPaymenValueCollection.setText("");
        
        // Chooses the sync and status icons from the row type, sync flag, received payment,
        // late-payment count and balance.
        setIcons(collectionViewHolder, saleHeaderList.get(i).type, saleHeaderList.get(i).sync,
                saleHeaderList.get(i).paymentValue, saleHeaderList.get(i).latePayments,
                saleHeaderList.get(i).saleBalance);

        // This runs after setIcons, so a non-empty alarm replaces the sync icon chosen there with
        // the pending icon.
        if(saleHeaderList.get(i).alarm!=null && !saleHeaderList.get(i).alarm.equals(""))
        collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_pending);

        // Rows whose visible field is 0 are painted grey and all others white; both branches set a
        // colour because the card may be recycled.
        if(saleHeaderList.get(i).visible==0){
            collectionViewHolder.cdvSalesAdapter.setBackgroundColor(context.getResources()
                    .getColor(R.color.grey));
        }else
            collectionViewHolder.cdvSalesAdapter.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));

        // The photo indicator is handled last and may hide the image view entirely.
        setIconImage(collectionViewHolder, i);
    }

    /**
     * Loan counterpart of setDataSales, with the same fields and icon rules, using loanList and
     * loanBalance in place of saleHeaderList and saleBalance.
     */
    private void setDataLoans(CollectionViewHolder collectionViewHolder, int i){
        Customer customer = new Customer();
        customer=customer.getCustomerById(loanList.get(i).idCustomer);

        // When the customer lookup returns null, the id is recorded as a Crashlytics custom key
        // and the customer is fetched again with getCustomerByIdOld before its fields are read.
        if(customer==null){
            customer = new Customer();
            FirebaseCrashlytics.getInstance().setCustomKey("setDataLoans no customer", loanList.get(i).idCustomer);
            customer=customer.getCustomerByIdOld(loanList.get(i).idCustomer);
        }

        String InfoCustomerCollection = customer.custName1+" "+customer.custLastName1;
        String paymentFrequency = getPaymentFrequency(loanList.get(i).idFrecuency);
        collectionViewHolder.txtFrequencyCollection.setText(""+paymentFrequency);
        collectionViewHolder.txtIdCustomerCollection.setText(""+loanList.get(i).idCustomer);

        String nicknameCustCollection = getNickName(customer.custNickName);
        collectionViewHolder.txtNicknameCollection.setText(nicknameCustCollection);

        collectionViewHolder.txtInfoCustomerCollection.setText(InfoCustomerCollection);
        collectionViewHolder.txtFeeValueCollection.setText(""+ Tools.setDecimalFormat().format(loanList.get(i).feeValue));
        collectionViewHolder.txtBalanceCollection.setText(""+Tools.setDecimalFormat().format(loanList.get(i).loanBalance));
        collectionViewHolder.txtPaymentsPendingCollection.setText(""+Tools.setDecimalFormatOneDecimal()
                .format(loanList.get(i).loanBalance/loanList.get(i).feeValue));
        if(loanList.get(i).paymentValue!=null)
            collectionViewHolder.txtPaymenValueCollection.setText("$"+
                    Tools.setDecimalFormat().format(loanList.get(i).paymentValue));
        else
            collectionViewHolder.txtPaymenValueCollection.setText("");

        setIcons(collectionViewHolder, loanList.get(i).type, loanList.get(i).sync,
                loanList.get(i).paymentValue, loanList.get(i).latePayments,
                loanList.get(i).loanBalance);

        if(loanList.get(i).alarm!=null && !loanList.get(i).alarm.equals(""))
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_pending);

        if(loanList.get(i).visible==0){
            collectionViewHolder.cdvSalesAdapter.setBackgroundColor(context.getResources()
                    .getColor(R.color.grey));
        }else
            collectionViewHolder.cdvSalesAdapter.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));

        setIconImage(collectionViewHolder, i);
    }

    /**
     * Returns the first 15 characters, or the whole string when it is shorter: a 20-character
     * nickname becomes its first 15 characters, and a 9-character one is returned unchanged.
     * namefull must be non-null.
     */
    private String getNickName(String namefull){
        int size=15;
        if(namefull.length()<=size)
            size=namefull.length();

        return namefull.substring(0,size);
    }

    /**
     * Maps frequency codes 0 to 4 to single-character labels from string resources. Codes 1 and 4
     * both use the weekly label, and any other code returns an empty string.
     */
    private String getPaymentFrequency(int paymentFrequency){
        String str="";
        switch (paymentFrequency) {
            case 0:
                str=context.getString(R.string.payment_frequency_daily_char);
                break;

            case 1:
                str=context.getString(R.string.payment_frequency_weekly_char);
                break;

            case 2:
                str=context.getString(R.string.payment_frequency_biweekly_char);
                break;

            case 3:
                str=context.getString(R.string.payment_frequency_monthly_char);
                break;

            case 4:
                str=context.getString(R.string.payment_frequency_weekly_char);
                break;
        }
        return str;
    }

    /**
     * Decides whether the card shows a photo icon and which variant. Header rows (type S) look up
     * images by sale or loan id, and other rows by payment id, each with its own image-type
     * constant.
     */
    private void setIconImage(CollectionViewHolder collectionViewHolder, int i){
        Image image = new Image();
        int idMovement=0;
        String typeMovement="";
        if(config.routeType==Constants.ROUTE_TYPE_SALES){
            if(saleHeaderList.get(i).type.equals("S")){
                idMovement=saleHeaderList.get(i).idSaleHeader;
                typeMovement= Constants.TYPE_IMAGE_SALE_HEADER;
            }else{
                idMovement=saleHeaderList.get(i).paymentId;
                typeMovement=Constants.TYPE_IMAGE_INV_SALE_PAYMENTS;
            }
        }else{
            if(loanList.get(i).type.equals("S")){
                idMovement=loanList.get(i).idLoan;
                typeMovement= Constants.TYPE_IMAGE_LOANS;
            }else{
                idMovement=loanList.get(i).paymentId;
                typeMovement=Constants.TYPE_IMAGE_LOAN_PAYMENT;
            }
        }

        // Only images stored locally for this movement id and type are listed.
        List<Image> listImage=image.getImageByIdMovementAndType(idMovement, typeMovement);

        // The icon is shown when any local image exists, or on loan routes when the loan's
        // quantityImagesLoan is positive; otherwise the view is hidden and the method stops. The
        // unsynced picture is set first and upgraded below when the condition holds.
        if(listImage.size()>0 || (config.routeType!=Constants.ROUTE_TYPE_SALES && loanList.get(i).quantityImagesLoan>0)){
            collectionViewHolder.imvPicSales.setVisibility(View.VISIBLE);
            collectionViewHolder.imvPicSales.setImageResource(R.mipmap.pic_without_sync);
        }else{
            collectionViewHolder.imvPicSales.setVisibility(View.GONE);
            return;
        }

        // Counts images with sync equal to 1 and a positive idMovement, and uses the synced
        // picture when every listed image qualifies. For example, 3 images with 2 synced keep the
        // unsynced icon, while a loan with quantityImagesLoan 2 but no local images has 0 of 0
        // synced and gets the synced picture.
        int countImagesSync=0;
        int countTotalImages=listImage.size();
        for(Image i2:listImage){
            if(i2.sync==1 && i2.idMovement>0)
                countImagesSync++;
        }

        if(countImagesSync==countTotalImages){
            collectionViewHolder.imvPicSales.setImageResource(R.mipmap.pic_sync);
        }
    }

    /**
     * Sets imgSync from the sync state and imgType from the row status. Header rows (S) get the
     * white type icon, or the paid icon when the balance is at or below 0. Their sync icon is
     * ok_selected when sync is 0 and go_selected when sync is 1. Payment rows (P) use
     * ok_unselected when unsynced with no payment, ok_selected when unsynced with a payment and
     * go_selected when synced with a payment, and hand the type icon to setIconType. Any other
     * combination sets nothing and keeps the holder's current images.
     */
    private void setIcons(CollectionViewHolder collectionViewHolder, String type,
                                 int sync, Double paymentValueReceived, int latePayments,
                                 Double saleBalance){

        if (type.equals("S") && sync==0) {
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_ok_selected);
            collectionViewHolder.imgType.setImageResource(R.mipmap.ic_white);
            if(saleBalance<=0)
                collectionViewHolder.imgType.setImageResource(R.mipmap.ic_paid);
        }

        if (type.equals("S") && sync==1) {
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_go_selected);
            collectionViewHolder.imgType.setImageResource(R.mipmap.ic_white);
            if(saleBalance<=0)
                collectionViewHolder.imgType.setImageResource(R.mipmap.ic_paid);
        }

        if (type.equals("P") && sync==0 && paymentValueReceived==null) {
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_ok_unselected);
            setIconType(collectionViewHolder, latePayments, saleBalance);
        }

        if (type.equals("P") && sync==0 && paymentValueReceived!=null) {
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_ok_selected);
            setIconType(collectionViewHolder, latePayments, saleBalance);
        }

        if (type.equals("P") && sync==1 && paymentValueReceived!=null) {
            collectionViewHolder.imgSync.setImageResource(R.mipmap.ic_go_selected);
            setIconType(collectionViewHolder, latePayments, saleBalance);
        }
    }

    /**
     * A balance at or below 0 shows the paid icon, whatever the lateness. Otherwise up to 5 late
     * payments is green, 6 to 10 is yellow and more than 10 is red. For example, balance 300 with
     * 7 late payments gives yellow, and balance 0 with 12 late payments gives paid.
     */
    private void setIconType(CollectionViewHolder collectionViewHolder, int latePayments,
                                    double saleBalance){
        if(saleBalance<=0){
            collectionViewHolder.imgType.setImageResource(R.mipmap.ic_paid);
        }else{
            if(latePayments<=5)
                collectionViewHolder.imgType.setImageResource(R.mipmap.ic_green);
            else
                if(latePayments<=10)
                    collectionViewHolder.imgType.setImageResource(R.mipmap.ic_yellow);
                else
                    collectionViewHolder.imgType.setImageResource(R.mipmap.ic_red);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // lmenu holds the item labels and lmenuModules holds a module code at the same index. The
        // module array must be at least as long as the label array because the loop indexes it by
        // label index.
        String lmenu[] = context.getResources().getStringArray(R.array.lmenu);
        int lmenuModules[] = context.getResources().getIntArray(R.array.lmenuModules);

        // Sales routes replace the default module codes with a role-specific array: the mixed-role
        // array, the seller array, or the collector array for any other role. Loan routes keep the
        // default array.
        if(config.routeType==Constants.ROUTE_TYPE_SALES){
            if(config.routeRol==Constants.ROUTE_ROLE_MIXTO)
                lmenuModules = context.getResources().getIntArray(R.array.lmenuModulesMixto);
            else if(config.routeRol==Constants.ROUTE_ROLE_SELLER)
                lmenuModules = context.getResources().getIntArray(R.array.lmenuModulesSeller);
            else
                lmenuModules = context.getResources().getIntArray(R.array.lmenuModulesCollector);
        }
        ModuleRoute modulesRoute;

        // Each label's index becomes the item id, which optionMenu matches against the
        // CONTEXTUAL_MENU constants, and the stored row position becomes the item order. Module 1
        // items always appear, module 2 items need mapModule equal to 1, and module 3 items need
        // either attachment flag. Any other code, or a missing ModuleRoute for codes 2 and 3,
        // leaves the item out.
        for (int select = 0; select < lmenu.length; select++) {
            String opcion = lmenu[select];
            int idmodule=lmenuModules[select];
            modulesRoute=new ModuleRoute();
            // The route's ModuleRoute is fetched on every pass of the loop; a null result hides
            // module 2 and 3 items.
            modulesRoute=modulesRoute.getModulesRoute(config.idRoute);

            /**Valida si se muestra la opción del menú según el módulo*/
            if(idmodule==1){
                menu.add(0, select, getPosition(), opcion).
                        setOnMenuItemClickListener(optionMenu);

            }else if(idmodule==2){
                if(modulesRoute!=null){
                    if(modulesRoute.mapModule==1) {
                        menu.add(0, select, getPosition(), opcion).
                                setOnMenuItemClickListener(optionMenu);
                    }
                }
            }else if(idmodule==3){
                if(modulesRoute!=null){
                    if(modulesRoute.allowAttachFilesForSaleOrLoan==1 ||
                            modulesRoute.allowAttachFilesForPay==1) {
                        menu.add(0, select, getPosition(), opcion).
                                setOnMenuItemClickListener(optionMenu);
                    }
                }
            }
        }
    }

    /**
     * Valida si está configurado para renovación
     * */
    public int allowRenewal(){
        // Reads the allowRenewal flag from the route's ModuleRoute and treats a missing record as
        // 0. A result of 0 also shows the not-allowed toast, so callers need no message of their
        // own.
        ModuleRoute modulesRoute=new ModuleRoute();
        modulesRoute=modulesRoute.getModulesRoute(config.idRoute);
        int allowRenewal=0;
        if(modulesRoute!=null)
            allowRenewal=modulesRoute.allowRenewal;

        if(allowRenewal==0)
            Toast.makeText(context,
                    context.getString(R.string.not_allow_renewal), Toast.LENGTH_LONG).show();

        return allowRenewal;
    }

    /**
     * Returns the route's updateCustomerInfo flag, or 0 when no ModuleRoute exists, and shows no
     * message. When it returns 1, the renewal flow passes through UpdateCustomerActivity before a
     * new sale.
     */
    public int allowUpdateCustomerInfo(){
        ModuleRoute modulesRoute=new ModuleRoute();
        modulesRoute=modulesRoute.getModulesRoute(config.idRoute);
        int allow=0;
        if(modulesRoute!=null)
            allow=modulesRoute.updateCustomerInfo;

        return allow;
    }

    /**
     * Valida que el cliente no tenga ventas en otras unidades o deba visitar,
     * adicionalmente valida si la configuración permite vender por qué si está activa
     * no podrá entrar ningun cliente por el programa.
     * */
    int customerValidation;
    /**
     * Returns whether a new sale or loan may start for the customer, with a toast for each
     * refusal. A positive id first needs renewal allowed and no blocking record in another unit;
     * ids of 0 or below skip these checks. The customer's records are then judged from the last
     * and second-to-last entries. Where a balance is involved, Tools.validateCustomer decides:
     * result 0 refuses, 1 allows, and any other value refuses as an active sale. The last result
     * is kept in the customerValidation field.
     */
    public boolean customerValidToSale(int idCustomer){
        if(idCustomer>0){
            int renewal=allowRenewal();
            if(renewal==0)
                return false;

            if(!allowSaleOrLoanInAnotherUnit(idCustomer))
                return false;
        }

        // Reloads the stored configuration instead of using the adapter's snapshot, so the route
        // type is the one stored at call time.
        Config config = new Config();
        config=config.getConfig();

        if(config.routeType==Constants.ROUTE_TYPE_SALES){
            List<SaleHeader> listAllSaleHeader = new SaleHeader().
                    getSaleHeadersOrPrebyIdCustomer(idCustomer);
            // A customer with no sale headers may always buy.
            if(listAllSaleHeader.size()<=0)
                return true;

            SaleHeader saleHeader=listAllSaleHeader.get(0);
            // lastSale is the final entry and previousSale the one before it. With a single entry,
            // previousSale stays a fresh SaleHeader that is never read, because the size-1 branch
            // handles that case.
            SaleHeader lastSale=listAllSaleHeader.get(listAllSaleHeader.size()-1);
            SaleHeader previousSale = new SaleHeader() ;
            if(listAllSaleHeader.size()>1)
                previousSale=listAllSaleHeader.get(listAllSaleHeader.size()-2);

            // Single sale, settled (balance at or below 0): a header row (type S) still goes
            // through validateCustomer, where result 0 gives the edit-instead message, while a
            // settled row of any other type is allowed directly.
            if(listAllSaleHeader.size()==1){
                if(lastSale.saleBalance<=0){
                    /**Valida si el cliente no tiene una venta con fecha de hoy,
                     * si la tiene, se puede editar*/
                    if(lastSale.type.equals("S")){
                        customerValidation = Tools.validateCustomer(idCustomer, lastSale
                                        .saleBalance, lastSale.totSaleValue, lastSale.saleDate,
                                lastSale.type);
                        if(customerValidation==0){
                            Toast.makeText(context,
                                    "Tiene una venta activa hoy, la puede editar",
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if(customerValidation==1)
                            return true;

                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active),
                                Toast.LENGTH_LONG).show();

                        return false;
                    }
                    return true;
                }

                // Single open sale: the same three-way result applies, but 0 reports an active
                // sale on the current route.
                customerValidation=Tools.validateCustomer(idCustomer, lastSale.saleBalance,
                        lastSale.totSaleValue, lastSale.saleDate, lastSale.type);
                if(customerValidation==0){
                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active_actual_route),
                            Toast.LENGTH_LONG).show();
                    return false;
                }

                if(customerValidation==1)
                    return true;

                Toast.makeText(context,
                        context.getString(R.string.customer_with_sale_active), Toast.LENGTH_LONG)
                        .show();
                return false;

            }else{
                // Two or more records: if both of the last two are open, the sale is refused
                // outright; if exactly one is open, that one is validated; if both are exactly 0,
                // it is allowed. For example, last 0 and previous 150 validates the previous sale.
                // The checks use == 0 and > 0, so a negative balance matches none of them and
                // falls through to the final return.
                if(lastSale.saleBalance>0 && previousSale.saleBalance>0){
                    Toast.makeText(context,
                            context.getString(R.string.customer_with_two_sale_active_actual_route),
                            Toast.LENGTH_LONG).show();
                    return false;

                }else if(lastSale.saleBalance==0 && previousSale.saleBalance>0){
                    customerValidation=Tools.validateCustomer(idCustomer, previousSale.saleBalance,
                            previousSale.totSaleValue, previousSale.saleDate, previousSale.type);
                    if(customerValidation==0){
                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active_actual_route),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(customerValidation==1)
                        return true;

                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active),
                            Toast.LENGTH_LONG).show();
                    return false;

                }else if(lastSale.saleBalance>0 && previousSale.saleBalance==0){
                    customerValidation=Tools.validateCustomer(idCustomer, lastSale.saleBalance,
                            lastSale.totSaleValue, lastSale.saleDate, lastSale.type);
                    if(customerValidation==0){
                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active_actual_route),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(customerValidation==1)
                        return true;

                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                else if(lastSale.saleBalance==0 && previousSale.saleBalance==0){
                    return true;
                }
            }
        }else{
            // Loan routes apply the same rules to the customer's loans, using loanBalance,
            // totLoanValue and loanDate in place of the sale fields.
            List<Loan> listLoan = new Loan().
                    getLoansOrPrebyIdCustomer(idCustomer);
            if(listLoan.size()<=0)
                return true;

            // As in the sales branch, only the last and second-to-last loans are judged.
            Loan loan=listLoan.get(listLoan.size()-1);
            Loan previousLoan = new Loan() ;
            if(listLoan.size()>1)
                previousLoan=listLoan.get(listLoan.size()-2);

            if(listLoan.size()==1){
                if(loan.loanBalance<=0){
                    /**Valida si el cliente no tiene una venta con fecha de hoy,
                     * si la tiene, se puede editar*/
                    if(loan.type.equals("S")){
                        customerValidation = Tools.validateCustomer(idCustomer, loan
                                        .loanBalance, loan.totLoanValue, loan.loanDate,
                                loan.type);
                        if(customerValidation==0){
                            Toast.makeText(context,
                                    "Tiene una venta activa hoy, la puede editar",
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if(customerValidation==1)
                            return true;

                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active),
                                Toast.LENGTH_LONG).show();

                        return false;
                    }
                    return true;
                }

                customerValidation=Tools.validateCustomer(idCustomer, loan.loanBalance,
                        loan.totLoanValue, loan.loanDate, loan.type);
                if(customerValidation==0){
                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active_actual_route),
                            Toast.LENGTH_LONG).show();
                    return false;
                }

                if(customerValidation==1)
                    return true;

                Toast.makeText(context,
                        context.getString(R.string.customer_with_sale_active), Toast.LENGTH_LONG)
                        .show();
                return false;

            }else{
                if(loan.loanBalance>0 && previousLoan.loanBalance>0){
                    Toast.makeText(context,
                            context.getString(R.string.customer_with_two_sale_active_actual_route),
                            Toast.LENGTH_LONG).show();
                    return false;

                }else if(loan.loanBalance==0 && previousLoan.loanBalance>0){
                    customerValidation=Tools.validateCustomer(idCustomer, previousLoan.loanBalance,
                            previousLoan.totLoanValue, previousLoan.loanDate, previousLoan.type);
                    if(customerValidation==0){
                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active_actual_route),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(customerValidation==1)
                        return true;

                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active),
                            Toast.LENGTH_LONG).show();
                    return false;

                }else if(loan.loanBalance>0 && previousLoan.loanBalance==0){
                    customerValidation=Tools.validateCustomer(idCustomer, loan.loanBalance,
                            loan.totLoanValue, loan.loanDate, loan.type);
                    if(customerValidation==0){
                        Toast.makeText(context,
                                context.getString(R.string.customer_with_sale_active_actual_route),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(customerValidation==1)
                        return true;

                    Toast.makeText(context,
                            context.getString(R.string.customer_with_sale_active),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                else if(loan.loanBalance==0 && previousLoan.loanBalance==0){
                    return true;
                }
            }
        }

        // Reached only when the multi-record case matches none of its balance combinations; the
        // sale is refused without a message.
        return false;
    }

    /**
     * Valida si el cliente tiene préstamos en otras unidades
     * */
    public boolean allowSaleOrLoanInAnotherUnit(int idCustomer){
        // Allows whenever the route has no ModuleRoute. Otherwise the flag depends on the route
        // type: allowSalesInAnotherUnitToCustomer for sales and allowLoansInAnotherUnitToCustomer
        // for loans. Only when that flag is 0 is the customer's quantityLoans checked, and a
        // positive count refuses with a toast. A customer who is not found is allowed.
        ModuleRoute modulesRoute=new ModuleRoute();
        modulesRoute=modulesRoute.getModulesRoute(config.idRoute);
        if(modulesRoute!=null){
            int allowSalesInAnotherUnitToCustomer=modulesRoute.
                    allowSalesInAnotherUnitToCustomer;

            if((config.routeType==Constants.ROUTE_TYPE_SALES ? allowSalesInAnotherUnitToCustomer :
                    modulesRoute.allowLoansInAnotherUnitToCustomer)==0){
                Customer customer = new Customer();
                customer=customer.getCustomerById(idCustomer);
                if(customer!=null){
                    if(customer.quantityLoans>0){
                        Toast.makeText(context,
                                    context.getString(R.string.not_allow_sale_with_sale_in_another_unit),
                                    Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shared listener for every context-menu item. getItemId() is the index into the lmenu array,
     * matched against the CONTEXTUAL_MENU constants, and getOrder() is the adapter position saved
     * by the long press, used to index saleHeaderList or loanList. The listener always returns
     * true, marking the click as handled.
     */
    private final MenuItem.OnMenuItemClickListener optionMenu = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            switch (item.getItemId()) {
                case Constants.CONTEXTUAL_MENU_EDIT:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_EDIT");
                    int idSaleHeader; int idCustomer; Double paymentValue;String type;
                    int qityDetails; String typeDetails;Double saleBalance;Double totSaleValue;

                    // Values are copied from whichever list the route uses; on loan routes the
                    // loan id fills idSaleHeader.
                    if (config.routeType==Constants.ROUTE_TYPE_SALES) {
                        idSaleHeader = saleHeaderList.get(item.getOrder()).idSaleHeader;
                        idCustomer = saleHeaderList.get(item.getOrder()).idCustomer;
                        paymentValue = saleHeaderList.get(item.getOrder()).paymentValue;
                        type = saleHeaderList.get(item.getOrder()).type;
                        saleBalance = saleHeaderList.get(item.getOrder()).saleBalance;
                        totSaleValue = saleHeaderList.get(item.getOrder()).totSaleValue;
                        qityDetails = saleHeaderList.get(item.getOrder()).
                                getSaleHeadersOrPrebyIdCustomer(idCustomer).size();

                        typeDetails = saleHeaderList.get(item.getOrder()).type;
                    }else{
                        idSaleHeader = loanList.get(item.getOrder()).idLoan;
                        idCustomer = loanList.get(item.getOrder()).idCustomer;
                        paymentValue = loanList.get(item.getOrder()).paymentValue;
                        type = loanList.get(item.getOrder()).type;
                        saleBalance = loanList.get(item.getOrder()).loanBalance;
                        qityDetails = loanList.get(item.getOrder()).
                                getLoansOrPrebyIdCustomer(idCustomer).size();

                        typeDetails = loanList.get(item.getOrder()).type;
                    }
                    Intent i = new Intent(context, NewSaleActivity.class);
                    // A header row with no recorded payment opens NewSaleActivity with both ids to
                    // edit it, and a header row with a payment only shows a toast. Any other row
                    // type enters the renewal flow below.
                    if (type.equals("S")) {
                        if (paymentValue == null) {
                            i.putExtra("idSaleOrLoan", idSaleHeader);
                            i.putExtra("idCustomer", idCustomer);
                            context.startActivity(i);
                        } else {
                            Toast.makeText(context, context.getString(R.string.edit_cannot_with_payment),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        /**Valida antes de ir a la nueva venta si se permite la renovación
                         * y la venta en otra unidad.
                         * */
                        if (allowRenewal()==1 && allowSaleOrLoanInAnotherUnit(idCustomer)) {

                            // A blacklisted customer gets a toast. Otherwise customerValidToSale
                            // runs, repeating the renewal and other-unit checks for a positive id
                            // before judging the customer's records. Navigation happens only when
                            // it returns true: through UpdateCustomerActivity when the route
                            // allows updating customer data, or straight to NewSaleActivity
                            // carrying only the customer id.
                            if (!new Customer().validateBlackListClient(idCustomer)) {
                                if (customerValidToSale(idCustomer)) {
                                    /**allowUpdateCustomerInfo valida si le permite la aplicación actualizar
                                     * los datos del cliente antes de renovar*/
                                    if (allowUpdateCustomerInfo() == 1) {
                                        Intent intentCustomer = new Intent(context, UpdateCustomerActivity.class);
                                        /**Se debe pasar parametros o el id de la venta o el id del cliente si es compra nueva*/
                                        if (typeDetails.equals("S")) {
                                            intentCustomer.putExtra("idSaleOrLoan", idSaleHeader);
                                            intentCustomer.putExtra("idCustomer", idCustomer);
                                        } else {
                                            intentCustomer.putExtra("idCustomer", idCustomer);
                                            intentCustomer.putExtra("newSale", 1);
                                        }
                                        context.startActivity(intentCustomer);
                                    } else {
                                        i.putExtra("idCustomer", idCustomer);
                                        context.startActivity(i);
                                    }
                                }

                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.black_list_client),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                // Payment and no-payment both go to PaymentActivity through the same helpers; the
                // boolean tells the activity which action was chosen.
                case Constants.CONTEXTUAL_MENU_PAYMENT:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_PAYMENT");
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        paymentSale(item, false);
                    else
                        paymentLoan(item, false);
                    break;

                case Constants.CONTEXTUAL_MENU_NO_PAYMENT:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_NO_PAYMENT");
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        paymentSale(item, true);
                    else
                        paymentLoan(item, true);
                    break;

                case Constants.CONTEXTUAL_MENU_VIEW_DETAIL:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_VIEW_DETAIL");

                    // The detail screen receives the sale header id or the loan id under the same
                    // idSale key, and the initial 1 is always overwritten.
                    int idSale=1;
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        idSale = saleHeaderList.get(item.getOrder()).idSaleHeader;
                    else
                        idSale = loanList.get(item.getOrder()).idLoan;

                    Intent iDetalle = new Intent(context, DetailsActivity.class);
                    iDetalle.putExtra("idSale", idSale);
                    context.startActivity(iDetalle);
                    break;

                case Constants.CONTEXTUAL_MENU_VIEW_CUSTOMER:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_VIEW_CUSTOMER");
                    // The customer screen receives the row's customer id on either route type.
                    int idcustomer=1;
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        idcustomer = saleHeaderList.get(item.getOrder()).idCustomer;
                    else
                        idcustomer = loanList.get(item.getOrder()).idCustomer;

                    Intent iCustomerInfo = new Intent(context, CustomerInfoActivity.class);
                    iCustomerInfo.putExtra("idCustomer", idcustomer);
                    context.startActivity(iCustomerInfo);
                    break;

                case Constants.CONTEXTUAL_MENU_VIEW_CUSTOMER_MAP:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_VIEW_CUSTOMER_MAP");
                    // The map receives this row's customer id under the customer extra, while
                    // VIEW_MAP below opens the map with no extra.
                    int idcustomerMap=1;
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        idcustomerMap = saleHeaderList.get(item.getOrder()).idCustomer;
                    else
                        idcustomerMap = loanList.get(item.getOrder()).idCustomer;

                    Intent mapsCustomerIntent = new Intent(context, MapActivity.class);
                    mapsCustomerIntent.putExtra("customer", idcustomerMap);
                    context.startActivity(mapsCustomerIntent);
                    break;

                case Constants.CONTEXTUAL_MENU_VIEW_MAP:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_VIEW_MAP");
                    Intent mapsIntent = new Intent(context, MapActivity.class);
                    context.startActivity(mapsIntent);
                    break;

                case Constants.CONTEXTUAL_MENU_HISTORY_SALES:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_HISTORY_SALES");
                    // The history screens need a network connection; without one, only a toast is
                    // shown.
                    if (Tools.IFInternetConnection(context)) {
                        int idhistoryCustomer=1;
                        if (config.routeType==Constants.ROUTE_TYPE_SALES)
                            idhistoryCustomer = saleHeaderList.get(item.getOrder()).idCustomer;
                        else
                            idhistoryCustomer = loanList.get(item.getOrder()).idCustomer;

                        Intent iHistory = new Intent(context, HistorySalesActivity.class);
                        iHistory.putExtra("idCustomer", idhistoryCustomer);
                        context.startActivity(iHistory);
                    } else
                        Toast.makeText(context, context.getString(R.string.not_internet),
                                Toast.LENGTH_LONG).show();
                    break;

                case Constants.CONTEXTUAL_MENU_HISTORY_PAYMENTS:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_HISTORY_PAYMENTS");
                    if (Tools.IFInternetConnection(context)) {
                        // Payment history is keyed by the sale header or loan id under idSale, the
                        // same key the detail screen uses.
                        int iPayment=1;
                        if (config.routeType==Constants.ROUTE_TYPE_SALES)
                            iPayment = saleHeaderList.get(item.getOrder()).idSaleHeader;
                        else
                            iPayment = loanList.get(item.getOrder()).idLoan;

                        Intent iHistorypayment = new Intent(context, HistoryPaymentsActivity.class);
                        iHistorypayment.putExtra("idSale", iPayment);
                        context.startActivity(iHistorypayment);
                    } else
                        Toast.makeText(context, context.getString(R.string.not_internet),
                                Toast.LENGTH_LONG).show();
                    break;

                case Constants.CONTEXTUAL_MENU_ORDER_ROUTE:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_ORDER_ROUTE");

                    String type_=null;
                    if (config.routeType==Constants.ROUTE_TYPE_SALES)
                        type_ = saleHeaderList.get(item.getOrder()).type;
                    else
                        type_ = loanList.get(item.getOrder()).type;

                    // Route ordering is offered only from payment rows. The chosen index, 0 for by
                    // name or 1 for by charge sequence, is stored with Config.updateOrderRoute,
                    // and the collection adapter is rebuilt so the new order appears. When
                    // collectionFragment is null, nothing is rebuilt.
                    if (type_.equals("P")) {

                        final String charSequence[] = {context.getString(R.string.by_name),
                                context.getString(R.string.by_charge_sequence)};
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.customer) + " :")
                                .setSingleChoiceItems(charSequence, 0, null)
                                .setPositiveButton(context.getString(R.string.sort) + ":", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The checked position is read from the dialog's list
                                        // because the single-choice listener is null, so nothing
                                        // is tracked until the button is pressed.
                                        int selectedPosition = ((AlertDialog) dialog).getListView()
                                                .getCheckedItemPosition();

                                        new Config().updateOrderRoute(selectedPosition);
                                        if (collectionFragment != null)
                                            collectionFragment.buildCollectionAdapter();

                                        dialog.dismiss();
                                    }
                                }).show();
                    }else
                        Toast.makeText(context, context.getString(R.string.order_no_avalaible),
                            Toast.LENGTH_LONG).show();
                    break;

                case Constants.CONTEXTUAL_MENU_PROGRAM_PENDING:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_PROGRAM_PENDING");
                    int idSaleOrLoan; String alarm;Double paymentValueReceived;

                    if (config.routeType==Constants.ROUTE_TYPE_SALES) {
                        idSaleOrLoan = saleHeaderList.get(item.getOrder()).idSaleHeader;
                        alarm=saleHeaderList.get(item.getOrder()).alarm;
                        paymentValueReceived = saleHeaderList.get(item.getOrder()).paymentValue;
                        type_=saleHeaderList.get(item.getOrder()).type;
                    } else {
                        idSaleOrLoan = loanList.get(item.getOrder()).idLoan;
                        alarm=loanList.get(item.getOrder()).alarm;
                        paymentValueReceived = loanList.get(item.getOrder()).paymentValue;
                        type_=loanList.get(item.getOrder()).type;
                    }
                    // Scheduling is allowed only for payment rows with no received payment. With
                    // no alarm set, the scheduling screen opens directly.
                    if(type_.equals("P")){
                        if(paymentValueReceived==null){
                            if(alarm==null || alarm.equals("")){
                                Intent intent = new Intent(context, ProgramPendingActivity.class);
                                intent.putExtra("idSaleOrLoan",
                                        idSaleOrLoan);
                                context.startActivity(intent);
                            }else{

                                // An existing alarm is compared with the current time of day only.
                                // The alarm must look like H:M with numeric parts, or the split
                                // index or parseInt throws. If the alarm is still ahead, the user
                                // sees it in a dialog; otherwise a new one may be scheduled. For
                                // example, alarm 14:30 at 14:10 shows the dialog, and at 14:45
                                // opens the screen.
                                Calendar calendar = Calendar.getInstance();
                                int hourNow = calendar.getTime().getHours();
                                int minNow = calendar.getTime().getMinutes();

                                String []alarmSplit = alarm.split(":");
                                int hourAlarm=Integer.parseInt(alarmSplit[0]);
                                int minAlarm=Integer.parseInt(alarmSplit[1]);

                                if(hourAlarm>hourNow || (hourAlarm==hourNow && minAlarm>minNow)) {
                                    new AlertDialog.Builder(context)
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setTitle(context.getString(R.string.pending_program))
                                            .setMessage(context.getString(R.string.previous_pending_program)+" "+
                                                    alarm)
                                            .setPositiveButton(R.string.ok, null)
                                            .show();

                                }else{
                                    Intent intent = new Intent(context, ProgramPendingActivity.class);
                                    intent.putExtra("idSaleOrLoan",
                                            idSaleOrLoan);
                                    context.startActivity(intent);
                                }

                            }
                        }else{
                            // A payment row that already received a payment has nothing left to
                            // schedule.
                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setTitle(context.getString(R.string.pending_program))
                                    .setMessage(context.getString(R.string.no_pending_program))
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                    }else{
                        // Header rows cannot be scheduled.
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(context.getString(R.string.pending_program))
                                .setMessage(context.getString(R.string.no_pending_program_sale))
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                    break;

                case Constants.CONTEXTUAL_MENU_VIEW_PHOTOS:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_VIEW_PHOTOS");
                    // Photos are viewed online. When both the payment id and the header or loan id
                    // are positive, the user chooses which set to view. Otherwise the positive one
                    // is shown, checking the payment first, and if neither is positive a no-photos
                    // toast appears.
                    if (Tools.IFInternetConnection(context)) {
                        Integer idMovement;Integer idMovementPayment;
                        idMovement=0; idMovementPayment=0;
                        if (config.routeType==Constants.ROUTE_TYPE_SALES) {
                            idMovementPayment=saleHeaderList.get(item.getOrder()).paymentId;
                            idMovement = saleHeaderList.get(item.getOrder()).idSaleHeader;

                            if(idMovementPayment>0 && idMovement>0){
                                showPhotoTypeSelector(Constants.TYPE_IMAGE_INV_SALE_PAYMENTS,
                                        idMovementPayment,
                                        Constants.TYPE_IMAGE_SALE_HEADER,
                                        idMovement);

                            }else{
                                if(idMovementPayment>0){
                                    seePhoto(Constants.TYPE_IMAGE_INV_SALE_PAYMENTS, idMovementPayment);
                                }else{
                                    if(idMovement>0){
                                        seePhoto(Constants.TYPE_IMAGE_SALE_HEADER, idMovement);
                                    }else{
                                        Toast.makeText(context,
                                                context.getString(R.string.no_photos),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        } else {
                            idMovementPayment = loanList.get(item.getOrder()).paymentId;
                            idMovement = loanList.get(item.getOrder()).idLoan;

                            if(idMovementPayment>0 && idMovement>0){
                                showPhotoTypeSelector(Constants.TYPE_IMAGE_LOAN_PAYMENT,
                                        idMovementPayment,
                                        Constants.TYPE_IMAGE_LOANS,
                                        idMovement);

                            }else{
                                if(idMovementPayment>0){
                                    seePhoto(Constants.TYPE_IMAGE_LOAN_PAYMENT, idMovementPayment);
                                }else{
                                    if(idMovement>0){
                                        seePhoto(Constants.TYPE_IMAGE_LOANS, idMovement);
                                    }else{
                                        Toast.makeText(context,
                                                context.getString(R.string.no_photos),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } else
                        Toast.makeText(context, context.getString(R.string.not_internet),
                                Toast.LENGTH_LONG).show();
                    break;

                case Constants.CONTEXTUAL_MENU_ADD_PHOTOS:
                    Log.i(TAG, "OnMenuItemClickListener CONTEXTUAL_MENU_ADD_PHOTOS");
                    int idMovementSelect=0;
                    if (config.routeType==Constants.ROUTE_TYPE_SALES){
                        // Photos attach to the header or loan for S rows and to the payment for
                        // other rows. A payment row with no received payment shows a toast, and
                        // break leaves the switch before any dialog is built.
                        if(saleHeaderList.get(item.getOrder()).type.equals("S")){
                            idMovementSelect=saleHeaderList.get(item.getOrder()).idSaleHeader;
                        }else{
                            if(saleHeaderList.get(item.getOrder()).paymentValue==null){
                                Toast.makeText(context, context.getString(R.string.not_allow_add_photo),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            idMovementSelect=saleHeaderList.get(item.getOrder()).paymentId;
                        }
                    }

                    else {
                        if(loanList.get(item.getOrder()).type.equals("S")){
                            idMovementSelect=loanList.get(item.getOrder()).idLoan;
                        }else{
                            if(loanList.get(item.getOrder()).paymentValue==null){
                                Toast.makeText(context, context.getString(R.string.not_allow_add_photo),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            idMovementSelect=loanList.get(item.getOrder()).paymentId;
                        }
                    }

                    /**Abriremos el dialogo**/
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.add_photo));
                    builder.setMessage(context.getString(R.string.add_photo_message));

                    // Request codes 1 (camera) and 2 (gallery) tell CameraService which action to
                    // start; the id is copied into a final local so the button listeners can
                    // capture it.
                    final int take_photo = 1;
                    final int select_photo = 2;
                    final int idMovementSelected = idMovementSelect;

                    builder.setPositiveButton(context.getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Creates the target file first, then hands it and the movement id
                                // to the host fragment before starting the camera, so the fragment
                                // has both when the result returns. salesFragment is used when
                                // present, and collectionFragment otherwise. An IOException from
                                // file creation is logged and no camera is started.
                                mPhotoFile= Tools.createImageFile();

                                CameraService cameraService = new CameraService();

                                if(salesFragment!=null){
                                    salesFragment.setmPhotoFile(mPhotoFile);
                                    salesFragment.setIdMovementSelect(idMovementSelected);
                                    cameraService.takePictureFragment(take_photo, salesFragment, mPhotoFile, contextActivity);

                                }else{
                                    collectionFragment.setmPhotoFile(mPhotoFile);
                                    collectionFragment.setIdMovementSelect(idMovementSelected);
                                    cameraService.takePictureFragment(take_photo, collectionFragment, mPhotoFile, contextActivity);
                                 }

                            }catch (IOException e){
                                Log.e(TAG, "btnTakePictureSale error "+e);
                                e.printStackTrace();
                            }
                        }
                    });

                    builder.setNegativeButton(context.getString(R.string.select_photo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Gallery selection creates no file; it passes the current mPhotoFile
                            // field, which stays null until a take-photo action on this adapter
                            // has created one.
                            if(salesFragment!=null) {
                                salesFragment.setIdMovementSelect(idMovementSelected);
                                CameraService cameraService = new CameraService();
                                cameraService.takePictureFragment(select_photo, salesFragment, mPhotoFile, contextActivity);

                            }else{
                                collectionFragment.setIdMovementSelect(idMovementSelected);
                                CameraService cameraService = new CameraService();
                                cameraService.takePictureFragment(select_photo, collectionFragment, mPhotoFile, contextActivity);
                            }
                        }
                    });

                    // Cancel only dismisses the dialog; nothing is handed to a fragment.
                    builder.setNeutralButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    /**En versiones menores a 21 solo se muestra el diálogo,
                     * en las demás los botones se colocan en vertical
                     */
                    if (Build.VERSION.SDK_INT < 21) {
                        builder.show();
                    } else {

                        // On API 21 and above the dialog is shown first, because its buttons exist
                        // only afterwards. Their parent is then cast to LinearLayout and stacked
                        // vertically. Any failure there, such as a different parent type, is only
                        // logged and the dialog stays as shown.
                        AlertDialog customDialog = builder.create();
                        //Mostramos el diálogo
                        customDialog.show();
                        try{
                            LinearLayout parentLayout = (LinearLayout)customDialog.getButton(
                                    DialogInterface.BUTTON_POSITIVE).getParent();
                            parentLayout.setOrientation(LinearLayout.VERTICAL);

                        }catch (Exception e){
                            Log.e("ExecStopDialoggenerator", " error "+e);
                        }

                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Refuses a payment change when the customer has more than one sale header, this row has a
     * recorded payment and its balance is at or below 0. Otherwise a sale whose initialPaid equals
     * totSaleValue is refused too, such as an initial 500 on a total of 500. Any other row opens
     * PaymentActivity with the sale id and the no-payment flag.
     */
    private void paymentSale(MenuItem item, boolean isNoPayment){
        int idCustomer = saleHeaderList.get(item.getOrder()).idCustomer;
        if (new SaleHeader().countSaleHeadersbyIdCustomer(idCustomer)>1 &&
                saleHeaderList.get(item.getOrder()).paymentValue!=null &&
                saleHeaderList.get(item.getOrder()).saleBalance<=0) {
            Toast.makeText(context, context.getString(R.string.payment_update_not_allowed_sale_was_renew),
                    Toast.LENGTH_LONG).show();
        } else {
            if (saleHeaderList.get(item.getOrder()).initialPaid.
                    equals(saleHeaderList.get(item.getOrder()).totSaleValue)) {
                Toast.makeText(context, context.getString(R.string.payment_update_not_allowed_sale_counted),
                        Toast.LENGTH_LONG).show();
            } else {
                int idSale = saleHeaderList.get(item.getOrder()).idSaleHeader;
                Log.i(TAG, "paymentSale " + idSale);
                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("idSale", idSale);
                intent.putExtra("isNoPayment", isNoPayment);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The loan version applies only the renewal check, using loanBalance; there is no
     * initial-payment check before PaymentActivity opens.
     */
    private void paymentLoan(MenuItem item, boolean isNoPayment){
        int idCustomer = loanList.get(item.getOrder()).idCustomer;
        if (new Loan().countLoansbyIdCustomer(idCustomer)>1 &&
                loanList.get(item.getOrder()).paymentValue!=null &&
                loanList.get(item.getOrder()).loanBalance<=0) {
            Toast.makeText(context, context.getString(R.string.payment_update_not_allowed_sale_was_renew),
                    Toast.LENGTH_LONG).show();
        } else {

            int idSale = loanList.get(item.getOrder()).idLoan;
            Log.i(TAG, "paymentLoan " + idSale);
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("idSale", idSale);
            intent.putExtra("isNoPayment", isNoPayment);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the web image viewer for one movement id and image type; callers pass the TYPE_IMAGE
     * constant that matches the id.
     */
    public void seePhoto(String type, Integer idMovement){
        Intent intent = new Intent(context, ImageWebViewActivity.class);
        intent.putExtra("idMovement", idMovement);
        intent.putExtra("typeMovement", type);
        context.startActivity(intent);
    }

    /**
     * Lets the user pick between two photo sets. The positive (sale title) button shows type2 and
     * idMovement2, the header or loan, and the neutral (payments title) button shows type and
     * idMovement, the payment, so callers pass the payment pair first.
     */
    public void showPhotoTypeSelector(final String type,final Integer idMovement,
                                                final String type2, final Integer idMovement2){
        AlertDialog.Builder builder =new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.select_action))
                .setTitle(R.string.view_phots);

        builder.setPositiveButton(R.string.sale_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                seePhoto(type2, idMovement2);
            }
        });

        builder.setNeutralButton(context.getString(R.string.payments_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                seePhoto(type, idMovement);
            }
        });

        /**En versiones menores a 21 solo se muestra el diálogo,
         * en las demás los botones se colocan en vertical
         */
        if (Build.VERSION.SDK_INT < 21) {
            builder.show();
        }else {
            // Uses the same button layout as the add-photo dialog: a plain show below API 21 and
            // vertical buttons otherwise, with any failure only logged.
            AlertDialog customDialog = builder.create();
            //Mostramos el diálogo
            customDialog.show();
            try{
                LinearLayout parentLayout = (LinearLayout)customDialog.getButton(
                        DialogInterface.BUTTON_POSITIVE).getParent();
                parentLayout.setOrientation(LinearLayout.VERTICAL);

            }catch (Exception e){
                Log.e("ExecStopDialoggenerator", " error "+e);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same route-type test as binding, so the count matches the list that
        // onBindViewHolder indexes.
        if (config.routeType==Constants.ROUTE_TYPE_SALES)
            return saleHeaderList.size();
        else
            return loanList.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default implementation, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    /**
     * Looks up every card view once per holder, so each bind only sets values.
     */
    static class CollectionViewHolder extends RecyclerView.ViewHolder{
        TextView txtFrequencyCollection;
        TextView txtIdCustomerCollection;
        TextView txtNicknameCollection;
        TextView txtInfoCustomerCollection;
        TextView txtFeeValueCollection;
        TextView txtBalanceCollection;
        TextView txtPaymentsPendingCollection;
        TextView txtPaymenValueCollection;
        ImageView imgSync;
        ImageView imgType;
        ImageView imvPicSales;
        CardView cdvSalesAdapter;


        CollectionViewHolder(View itemView) {
            super(itemView);
            txtFrequencyCollection = itemView.findViewById(R.id.txtFrequencyCollection);
            txtIdCustomerCollection = itemView.findViewById(R.id.txtIdCustomerCollection);
            txtNicknameCollection = itemView.findViewById(R.id.txtNicknameCollection);
            txtInfoCustomerCollection = itemView.findViewById(R.id.txtInfoCustomerCollection);
            txtFeeValueCollection = itemView.findViewById(R.id.txtFeeValueCollection);
            txtBalanceCollection = itemView.findViewById(R.id.txtBalanceCollection);
            txtPaymentsPendingCollection = itemView.findViewById(R.id.txtPaymentsPendingCollection);
            txtPaymenValueCollection = itemView.findViewById(R.id.txtPaymenValueCollection);
            imgSync = itemView.findViewById(R.id.imgSync);
            imgType = itemView.findViewById(R.id.imgType);
            imvPicSales = itemView.findViewById(R.id.imvPicSales);

            cdvSalesAdapter = itemView.findViewById(R.id.cdvSalesAdapter);
        }
    }

    /**
     * Accessors for the long-pressed row position, shared between the long-click listener and
     * onCreateContextMenu.
     */
    private int getPosition() {
        return position;
    }

    private void setPosition(int position) {
        this.position = position;
    }
}
