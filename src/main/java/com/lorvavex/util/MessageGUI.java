package com.lorvavex.util;

import android.app.AlertDialog;
import android.content.Context;

import com.lorvavex.R;

public class MessageGUI {
    /**
     * Shows an information dialog with one OK button that just closes it. The context must be able
     * to host a dialog, such as an Activity.
     */
    public static void ShowMessage(String title, String message, Context Context) {
        new AlertDialog.Builder(Context)
                .setIcon(android.R.drawable.ic_dialog_info) // Ícono del mensaje
                .setTitle(title) // Título que se desea mostrar.
                .setMessage(message) // Texto del mensaje.
                .setPositiveButton(R.string.ok, null) // Botón de aceptar.
                .show();// Mostramos nuestro mensaje creado.
    }
}
