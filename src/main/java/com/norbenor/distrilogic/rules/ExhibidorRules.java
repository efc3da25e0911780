/*
 * Exposes the exhibitor table through short calls. Each call builds a new ExhibidorDataSource into
 * the shared field, opens it, makes one call and closes it before returning. Reads pass back
 * whatever the data source produces: a LinkedList for the full list and a List for the exhibitors
 * not assigned to a client.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ExhibidorDataSource;
import com.norbenor.distrilogic.entities.Exhibidor;

import java.util.LinkedList;
import java.util.List;

public class ExhibidorRules {
	
	private Context context;
	private ExhibidorDataSource exhibidorDataSource;

	public ExhibidorRules(Context context){
		this.context = context;
	}
	
	public LinkedList<Exhibidor> getListExhibidores(){
		exhibidorDataSource = new ExhibidorDataSource(context);
		exhibidorDataSource.open();
		LinkedList<Exhibidor> lstExhibidores = exhibidorDataSource.getListExhibodores();
		exhibidorDataSource.close();	
		return lstExhibidores;
	}
	
	public Exhibidor getExhibidorPorID(int id){
		exhibidorDataSource = new ExhibidorDataSource(context);
		exhibidorDataSource.open();
		Exhibidor exhibidor = exhibidorDataSource.getExhibidorPorID(id);
		exhibidorDataSource.close();
		
		return exhibidor;		
	}
	
	public void insert(Exhibidor exhibidor){
		exhibidorDataSource = new ExhibidorDataSource(context);
		exhibidorDataSource.open();
		exhibidorDataSource.insertExhibidor(exhibidor);
		exhibidorDataSource.close();		
	}
	
	public void deleteExhibidoresAll(){
		exhibidorDataSource = new ExhibidorDataSource(context);
		exhibidorDataSource.open();
		exhibidorDataSource.deleteExhibidorAll();
		exhibidorDataSource.close();		
	}

	/**
	 * clienteId goes straight to the data source, which alone decides what counts as not assigned.
	 */
	public List<Exhibidor> getExhibidoresNoAsignados(int clienteId){
		exhibidorDataSource = new ExhibidorDataSource(context);
		exhibidorDataSource.open();
		List<Exhibidor> lstExhibidores = exhibidorDataSource.getExhibidoresNoAsignados(clienteId);
		exhibidorDataSource.close();	
		return lstExhibidores;		
	}
	
}
