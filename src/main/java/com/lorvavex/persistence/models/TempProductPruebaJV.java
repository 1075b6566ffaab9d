/*
 * Declares the TempsProductPruebaJV table, with only the id column that Model provides.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "TempsProductPruebaJV")
public class TempProductPruebaJV extends Model {
}
