/*
 * Reads and writes frequency records through one FrecuenciaDataSource created in the constructor
 * and reused by every method, each of which opens it, makes a single call and closes it again.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.FrecuenciaDataSource;
import com.norbenor.distrilogic.entities.Frecuencia;

import java.util.List;

public class FrecuenciaRules {
	
	private Context context;
	
	/**
	 * Built once per instance, unlike the rules classes that create a new data source on every
	 * call, so each method reopens this same object.
	 */
	FrecuenciaDataSource frecuenciaDataSource;

	public FrecuenciaRules(Context context){
		this.context = context;
		frecuenciaDataSource = new FrecuenciaDataSource(context);
	}
	
	public List<Frecuencia> getListaFrecuencias(){
		frecuenciaDataSource.open();
		List<Frecuencia> lstFrecuencia = frecuenciaDataSource.getListFrecuencias();
		frecuenciaDataSource.close();
		return lstFrecuencia;
	}
	
	public Frecuencia getFrecuencia(int frecuencia_id){
		frecuenciaDataSource.open();
		Frecuencia frecuencia = frecuenciaDataSource.getFrecuencia(frecuencia_id);
		frecuenciaDataSource.close();
		return frecuencia;
	}
	
	public void insert(Frecuencia frecuencia){
		frecuenciaDataSource.open();
		frecuenciaDataSource.insertFrecuencia(frecuencia);
		frecuenciaDataSource.close();
	}
	
	public void deleteAll(){
		frecuenciaDataSource.open();
		frecuenciaDataSource.deleteAllFrecuencias();
		frecuenciaDataSource.close();	
	}
	

}
