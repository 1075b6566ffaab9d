/*
 * Keeps a fixed list of event types keyed by leId. saveLogEvent upserts one entry, saveLogEvents
 * writes the eight built-in entries through it, and getLogEventById runs that seeding before every
 * lookup. A lookup therefore finds the built-in entries even on an empty table, and any edits to
 * their text are overwritten.
 */
package com.lorvavex.persistence.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "LogsEvents")
public class LogsEvents extends Model{

	@Column(name = "leId")
	public int leId;
	@Column(name = "leName")
	public String leName;
	@Column(name = "leDescription")
	public String leDescription;
	@Column(name = "leStatus")
	public int leStatus;

	/**
	 * Upserts by leId, so calling it again with the same id replaces the name, description and
	 * status.
	 */
	public void saveLogEvent(int leId, String leName, String leDescription ,int leStatus){
		LogsEvents logE = new Select().from(LogsEvents.class).where("leId = ?",leId).executeSingle();
		if(logE == null){
			logE = new LogsEvents();
		}
		
		logE.leId = leId;
		logE.leName = leName;
		logE.leDescription = leDescription;
		logE.leStatus = leStatus;
		logE.save();
		
	}
	
	
	public void saveLogEvents(){
		
		LogsEvents le = new LogsEvents();		
		le.saveLogEvent(1, "Agregó un nuevo registro", "Se realizó una adición",1);		
		le.saveLogEvent(2, "Modificó un registro", "Se realizo una modificación",1);		
		le.saveLogEvent(3, "Eliminó un registro", "Se realizó una eliminación",1);		
		le.saveLogEvent(4, "Cambia de estado un registro", "Cambio de estado de los registros existentes",1);		
		le.saveLogEvent(5, "Inicio sesión", "Inicio de sesión",1);		
		le.saveLogEvent(6, "Confirmación móvil", "Confirma algún pre egreso o preventa o preservicio o transferencia de dinero o de productos",1);
		le.saveLogEvent(7, "Vista de publicidad de seguros", "Vista de publicidad de seguros. Pantalla antes de ingresar al formulario",1);
		le.saveLogEvent(8, " Ingresar al formulario de seguros", " Ingresar al formulario de seguros",1);
		
	}
	
	public LogsEvents getLogEventById(int leId){
		
		LogsEvents le = new LogsEvents();
		// Writes all eight entries on every lookup, which runs one select and one save per entry.
		le.saveLogEvents();		
		
		LogsEvents logE = new Select().from(LogsEvents.class).where("leId = ?",leId).executeSingle();
		
		// Returns null for an id that is neither seeded nor stored.
		return logE;
	}
	
}
