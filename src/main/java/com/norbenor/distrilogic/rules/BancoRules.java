/*
 * Writes banks through a BancoDataSource that is opened and closed around each call. It offers
 * insert and a full wipe, but no reads.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.BancoDataSource;
import com.norbenor.distrilogic.entities.Banco;

public class BancoRules {

	private Context context;
	private BancoDataSource bancoDataSource;

	public BancoRules(Context context){
		this.context = context;
		bancoDataSource = new BancoDataSource(context);
	}

	public void insert(Banco banco){
		bancoDataSource.open();
		bancoDataSource.insertBanco(banco);
		bancoDataSource.close();
	}
	
	/**
	 * Clears all bank rows, for example before a fresh set is inserted again.
	 */
	public void deleteAll(){
		bancoDataSource.open();
		bancoDataSource.deleteBancoAll();
		bancoDataSource.close();
	}
	
}
