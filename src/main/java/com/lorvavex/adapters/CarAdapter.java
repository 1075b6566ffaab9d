/*
 * Shows the cart's line items in a RecyclerView and lets the user remove or edit one through a
 * long-press context menu. A long press stores the row's position in a field; the context menu
 * copies that position into each menu item's id, and the click listener uses that id as the index
 * into carItemsList. Removing deletes the TempSaleDetail row, adjusts the AuxiliarStockValue
 * record by the removed quantity and drops the row. Editing opens a dialog whose plus and minus
 * buttons call addQuantity and then calculateItemTotal, which share the dialog views, singleTotal
 * and total as fields; confirming writes the new quantity and total to TempSaleDetail, the
 * auxiliary stock and the list.
 */
package com.lorvavex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavex.Application;
import com.lorvavex.R;
import com.lorvavex.Singleton.Globals;
import com.lorvavex.car.dto.ItemProductCurrent;
import com.lorvavex.persistence.models.AuxiliarStockValue;
import com.lorvavex.persistence.models.Product;
import com.lorvavex.persistence.models.TempSaleDetail;
import com.lorvavex.util.Log;
import com.lorvavex.util.Tools;

import java.util.HashMap;
import java.util.List;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> implements View.OnCreateContextMenuListener {

    private static final String TAG = "CarAdapter";
    /**
     * optionMenu chooses its branch by comparing menu titles to these constants, while
     * onCreateContextMenu adds the titles as literal strings, so both places must keep the same
     * text.
     */
    private static final String ITEM_DELETE = "Remover";
    private static final String ITEM_EDIT = "Editar";

    private Context applicationContext;
    private View.OnClickListener listener;
    /**
     * Unit price of the item in the edit dialog, set when the dialog opens and multiplied by the
     * quantity in calculateItemTotal.
     */
    Double singleTotal;
    /**
     * Running total shown in the edit dialog; calculateItemTotal updates it and the confirm button
     * saves it.
     */
    Double total;
    /**
     * Adapter position of the row that was long-pressed last; it is set before onCreateContextMenu
     * reads it.
     */
    private int position;
    /**
     * Views of the open edit dialog, kept as fields so that addQuantity and calculateItemTotal can
     * reach them; they point to the dialog opened most recently.
     */
    TextView txtQuantity;
    TextView txtPriceTotal;
    ImageView imgDecrease;
    ImageView imgIncrease;

    /**
     * Backing list, held by reference and changed in place by the remove and edit branches.
     */
    private List<ItemProductCurrent> carItemsList;
    Context context;
    private List<Product> productListCar;

    Double minValue = 0.0;

    /**
     * context is used for inflating, dialogs and toasts; applicationContext is used to reach
     * Application and its maps.
     */
    public CarAdapter(List<ItemProductCurrent> carItemsList, Context context, Context applicationContext) {
        this.carItemsList = carItemsList;
        this.context = context;
        this.applicationContext = applicationContext;
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_caritems, parent, false);
        // Each row registers this adapter as its context-menu listener, so a long press ends in
        // onCreateContextMenu.
        view.setOnCreateContextMenuListener(this);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CarViewHolder carViewHolder, int position) {
        // Appending "" turns numbers into text, and a null field shows as the text "null".
        carViewHolder.txtNameProductCarAdapter.setText(carItemsList.get(position).getProduct().nameProduct + "");
        carViewHolder.txtPriceTotalAdapter.setText(carItemsList.get(position).getPriceTotal() + "");
        carViewHolder.txtQuantityAdapter.setText(carItemsList.get(position).getQuantity() + "");
        carViewHolder.txtCategoryCarAdapter.setText(carItemsList.get(position).getProduct().category + "");
        carViewHolder.txtDescriptionCarAdapter.setText(carItemsList.get(position).getProduct().descriptionProduct + "");

        // Returning false leaves the long click unconsumed, so the view goes on to show its
        // context menu after the position is stored.
        carViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The holder's position is read at press time rather than captured at bind time,
                // so it still matches after earlier rows have been removed.
                setPosition(carViewHolder.getPosition());
                return false;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Both items carry the stored position as their item id, which optionMenu uses as the list
        // index; orders 1 and 2 put Remover above Editar.
        MenuItem deleteItem = menu.add(Menu.NONE, getPosition(), 1, "Remover");
        MenuItem editItem = menu.add(Menu.NONE, getPosition(), 2, "Editar");
        deleteItem.setOnMenuItemClickListener(optionMenu);
        editItem.setOnMenuItemClickListener(optionMenu);

    }

    @Override
    public int getItemCount() {
        return carItemsList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    static class CarViewHolder extends RecyclerView.ViewHolder {

        TextView txtNameProductCarAdapter;
        TextView txtPriceTotalAdapter;
        TextView txtQuantityAdapter;
        TextView txtDescriptionCarAdapter;
        TextView txtCategoryCarAdapter;

        CarViewHolder(@NonNull View itemView) {
            super(itemView);

            txtNameProductCarAdapter = itemView.findViewById(R.id.txtNameProductCarAdapter);
            txtPriceTotalAdapter = itemView.findViewById(R.id.txtPriceTotalAdapter);
            txtQuantityAdapter = itemView.findViewById(R.id.txtQuantityAdapter);
            txtDescriptionCarAdapter = itemView.findViewById(R.id.txtDescriptionCarAdapter);
            txtCategoryCarAdapter = itemView.findViewById(R.id.txtCategoryCarAdapter);
        }
    }

    /**
     * Handles both context-menu actions, picking one by item title; item.getItemId() is the row
     * index into carItemsList in each branch.
     */
    private final MenuItem.OnMenuItemClickListener optionMenu = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (item.getTitle().equals(ITEM_DELETE)) {
                productListCar = new Product().getProducts();
                Log.i(TAG, "OnMenuItemClickListener " + item.getItemId());
                int idCustomer = carItemsList.get(item.getItemId()).getIdCustomer();
                int idProduct = carItemsList.get(item.getItemId()).getProduct().idProduct;

                Product product = new Product();
                // The stock is read from the persisted product before the cart row is deleted, and
                // the else branch below uses it as the base.
                int productStock = product.findProductById(idProduct).stockCurrent;

                new TempSaleDetail().deleteTempSaleDetail(idCustomer, idProduct);

                // The result is null when this product has no auxiliary stock record yet.
                AuxiliarStockValue auxiliarStock=  new AuxiliarStockValue().getAuxiliarStock(idProduct);
                int productQuantity = carItemsList.get(item.getItemId()).getQuantity();
                HashMap<Integer, Globals> removeHashMap = new HashMap<>();
                removeHashMap = ((Application) applicationContext.getApplicationContext()).getRemoveMap();
                // With an existing record, the cart quantity is removed from it; without one, a
                // record of stock plus quantity is created, for example 10 + 3 = 13. An
                // IndexOutOfBoundsException from either path saves a record holding only the
                // quantity, 3.
                try {
                    if (auxiliarStock!=null){
                     auxiliarStock.removeAuxiliarQuantity(idProduct, productQuantity);
                }else {
                    new AuxiliarStockValue().saveAuxiliarStock(idProduct, productStock+productQuantity);
                }
                }catch (IndexOutOfBoundsException e){
                    AuxiliarStockValue auxiliarStockValue = new AuxiliarStockValue();
                    auxiliarStockValue.saveAuxiliarStock(idProduct, productQuantity);
                }
                // remove(int) removes by index; the full redraw that follows also re-binds the
                // later rows, whose positions have moved down by one.
                carItemsList.remove(item.getItemId());
                notifyDataSetChanged();
                Toast.makeText(context, context.getString(R.string.product_remove), Toast.LENGTH_LONG).show();
            }

            if (item.getTitle().equals(ITEM_EDIT)) {
                Log.i(TAG, "OnMenuItemClickListener " + item.getItemId());
                // The dialog title reads "Editar" followed by the product name.
                String title = ITEM_EDIT + " " + carItemsList.get(item.getItemId()).getProduct().nameProduct;

                int idCustomer = carItemsList.get(item.getItemId()).getIdCustomer();
                int idProduct = carItemsList.get(item.getItemId()).getProduct().idProduct;
                int productQuantity = carItemsList.get(item.getItemId()).getQuantity();
                // These values are captured once for the button handlers; productQuantity is the
                // quantity already in the cart, and addQuantity uses it as the base for the cap.
                int productStock = carItemsList.get(item.getItemId()).getProduct().stock;
                double totalPrice = carItemsList.get(item.getItemId()).getPriceTotal();
                // The fields are seeded from the row, so confirming without pressing a button
                // saves the original total.
                singleTotal = carItemsList.get(item.getItemId()).getPriceUnit();
                total = totalPrice;

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);

                dialog.setTitle(title);
                View layoutView = inflater.inflate(R.layout.adapter_caritems_update, null);
                dialog.setView(layoutView);


                txtQuantity = layoutView.findViewById(R.id.txtQuantity);
                txtQuantity.setText(productQuantity + "");

                imgDecrease = layoutView.findViewById(R.id.imgDecrease);
                imgIncrease = layoutView.findViewById(R.id.imgIncrease);

                txtPriceTotal = layoutView.findViewById(R.id.txtPriceTotal);
                // The starting total is shown raw; the "$" and Tools.format appear only after
                // calculateItemTotal runs.
                txtPriceTotal.setText(totalPrice + "");

                imgDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: decrease");

                        // The order matters: addQuantity writes the clamped quantity into
                        // txtQuantity, and calculateItemTotal then reads that text to recompute
                        // total.
                        addQuantity(-1, productStock, idProduct, productQuantity);
                        calculateItemTotal();

                    }
                });

                imgIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick: increase");

                        addQuantity(1, productStock, idProduct, productQuantity);
                        calculateItemTotal();
                    }
                });


                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The auxiliary record and the stock are read again at confirm time,
                        // because the values captured earlier may be out of date.
                        AuxiliarStockValue auxiliarStock=  new AuxiliarStockValue().getAuxiliarStock(idProduct);
                        Product product = new Product();
                        int productStock = product.findProductById(idProduct).stockCurrent;

                        // The views are found again in this dialog's own layout, because the
                        // fields may by now refer to a different dialog.
                        txtQuantity = layoutView.findViewById(R.id.txtQuantity);
                        txtPriceTotal = layoutView.findViewById(R.id.txtPriceTotal);

                        int productQuantity = Integer.parseInt(txtQuantity.getText().toString());
                        HashMap<Integer, Globals> removeHashMap = new HashMap<>();
                        removeHashMap = ((Application)applicationContext.getApplicationContext()).getRemoveMap();

                        HashMap<Integer, Globals> globalsHashMap = new HashMap<>();
                        globalsHashMap = ((Application) applicationContext.getApplicationContext()).getGlobalMap();

                        // The difference is the old quantity minus the new one. For example, old 5
                        // and new 3 give 2, so 2 goes to removeAuxiliarQuantity, or a record of
                        // stock plus 2 is created.
                        int difference = carItemsList.get(item.getItemId()).getQuantity() - productQuantity;

                        if (difference>0) {
                            try {
                                if (auxiliarStock!=null){
                                    auxiliarStock.removeAuxiliarQuantity(idProduct, difference);
                                }else {
                                    new AuxiliarStockValue().saveAuxiliarStock(idProduct, productStock+difference);
                                }
                            }catch (IndexOutOfBoundsException e){
                                new AuxiliarStockValue().saveAuxiliarStock(idProduct, difference);
                            }
                        }else {
                            try {
                                if (auxiliarStock!=null){
                                    auxiliarStock.addAuxiliarQuantity(idProduct, difference*-1);
                                }else {
                                    new AuxiliarStockValue().saveAuxiliarStock(idProduct, productStock+difference);
                                }
                            }catch (IndexOutOfBoundsException e){
                                new AuxiliarStockValue().saveAuxiliarStock(idProduct, productStock+difference);
                            }
                        }
                        new TempSaleDetail().updateTempSaleDetail(idCustomer, idProduct, productQuantity, total);
                        // The row is replaced with the same customer, product and unit price, plus
                        // the new total and quantity, and only that row is redrawn.
                        carItemsList.set(item.getItemId(), new ItemProductCurrent(idCustomer, carItemsList.get(item.getItemId()).getProduct(), singleTotal, total, productQuantity));
                        notifyItemChanged(item.getItemId());
                        Toast.makeText(context, context.getString(R.string.product_edit), Toast.LENGTH_LONG).show();
                    }
                });
                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
            return true;
        }
    };

    /**
     * Moves the quantity in txtQuantity by number (plus or minus one) and clamps the result
     * between 1 and the stock the user may reach. For example, with 3 in the cart and an auxiliary
     * amount of 4, the cap is 7, so pressing plus at 7 leaves 7.
     */
    public void addQuantity(int number, int productStockLiquidation, int idProduct, int productQuantityCurrent) {

        Product product = new Product();
        product = product.findProductById(idProduct);
        int productQuantity = Integer.parseInt(txtQuantity.getText().toString());
        int currentStock = product.stock;
        int globals = ((Application) applicationContext.getApplicationContext()).getGlobalMapValue(product.idProduct);
        int remove = ((Application) applicationContext.getApplicationContext()).getRemoveMapValue(product.idProduct);
        int productStock = product.stockCurrent;

        int availableStock;

        // Any exception, including a missing record leaving auxiliarStock null, falls back to the
        // product's stockCurrent.
        try {
            AuxiliarStockValue auxiliarStock=new AuxiliarStockValue().getAuxiliarStock(idProduct);
            availableStock=auxiliarStock.amountValue;
        }catch (Exception e){
            availableStock=productStock;
        }

        // Both branches give productQuantityCurrent + availableStock: the quantity already in the
        // cart counts as available, on top of the remaining stock.
        if (availableStock==0){
            availableStock=productQuantityCurrent;
        }else{
            availableStock=productQuantityCurrent + availableStock;
        }

        // At least 1, then capped at the available stock
        productQuantity = productQuantity + number;
        if (productQuantity < 1) {
            productQuantity = 1;
        }
        // The cap is checked after the floor, so a cap below 1 wins and the quantity can drop
        // under 1.
        if (productQuantity > availableStock) {
            productQuantity = availableStock;
        }
        txtQuantity.setText(productQuantity + "");
    }

    /**
     * Multiplies the unit price by the quantity parsed from txtQuantity, stores the result in
     * total and shows it with "$" and Tools.format; for example, 2.5 × 4 gives 10.0. A parse
     * failure or a null singleTotal is caught and logged, and total keeps its previous value.
     */
    public void calculateItemTotal() {
        try {
            int quantity = Integer.parseInt(txtQuantity.getText().toString());
            double totalPrice = singleTotal * quantity;
            total = totalPrice;
            txtPriceTotal.setText("$" + Tools.format(total));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "calculateItemTotal " + e);
        }
    }
}
