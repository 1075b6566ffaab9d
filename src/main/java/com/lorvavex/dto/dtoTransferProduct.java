/*
 * Holds a transfer id, a destination id, a product id and a quantity, all fixed by the constructor
 * and read through getters.
 */
package com.lorvavex.dto;

public class dtoTransferProduct
{
    private int idTransfer;
    private int whIdDestination;
    private int pId;
    private int Quantity;

    /**
     * Constructor de la clase
     * @param idTransfer
     * @param whIdDestination
     * @param pId
     * @param quantity
     */
    public dtoTransferProduct(int idTransfer, int whIdDestination, int pId, int quantity) {
        this.idTransfer = idTransfer;
        this.whIdDestination = whIdDestination;
        this.pId = pId;
        // This works without this. only because the field Quantity and the parameter quantity
        // differ in case. Giving them the same name would make the line assign the parameter to
        // itself.
        Quantity = quantity;
    }

    public int getIdTransfer() {
        return idTransfer;
    }

    public int getWhIdDestination() {
        return whIdDestination;
    }

    public int getpId() {
        return pId;
    }

    public int getQuantity() {
        return Quantity;
    }
}
