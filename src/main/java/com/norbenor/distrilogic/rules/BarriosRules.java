/*
 * Reads and writes neighborhoods through one BarrioDataSource that is built once. Each method
 * opens it, makes one call and closes it before returning. The field has no access modifier, so
 * other classes in the same package can reach it directly.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.BarrioDataSource;
import com.norbenor.distrilogic.entities.Barrio;

import java.util.List;

public class BarriosRules {

	private Context context;
	BarrioDataSource barrioDataSource;
	
	public BarriosRules(Context context) {
		this.context = context;
		barrioDataSource = new BarrioDataSource(this.context);
	}

	/**
	 * The list is fetched while the source is open and then returned after close, so it must not
	 * depend on the open connection.
	 */
	public List<Barrio> getListBarrios(){
		barrioDataSource.open();
		List<Barrio> listBarrios = barrioDataSource.getListBarrios();
		barrioDataSource.close();
		return listBarrios;
	}
	
	/**
	 * Returns whatever the data source gives for this id.
	 */
	public Barrio getNeighborhood(int id){
		barrioDataSource.open();
		Barrio barrio = barrioDataSource.getBarrio(id);
		barrioDataSource.close();
		return barrio;
	}
	
	public void insert(Barrio barrio){
		barrioDataSource.open();
		barrioDataSource.insertBarrio(barrio);
		barrioDataSource.close();
		// The bare return has no effect.
		return;
	}
	
	public void deleteAll(){
		barrioDataSource.open();
		barrioDataSource.deleteBarriosAll();
		barrioDataSource.close();
	}
}
