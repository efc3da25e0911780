/*
 * Reads and writes sales channels through one CanalDataSource, opened and closed around each call.
 * ClientRules.insert uses getChannel to copy a channel's price-list group onto a new client.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.CanalDataSource;
import com.norbenor.distrilogic.entities.Canal;

import java.util.List;

public class CanalRules {

	private Context context;
	CanalDataSource canalDataSource;

	public CanalRules(Context context) {
		this.context = context;
		canalDataSource = new CanalDataSource(this.context);
	}

	public List<Canal> getChannels() {
		canalDataSource.open();
		List<Canal> listCanals = canalDataSource.getListCanals();
		canalDataSource.close();
		return listCanals;
	}

	/**
	 * Returns the data source result unchanged, and ClientRules.insert dereferences it without a
	 * check.
	 */
	public Canal getChannel(int id) {
		canalDataSource.open();
		Canal canal = canalDataSource.getCanal(id);
		canalDataSource.close();
		return canal;
	}

	public void insert(Canal canal){
		canalDataSource.open();
		canalDataSource.insertCanal(canal);
		canalDataSource.close();
	}

	/**
	 * Clears every stored channel.
	 */
	public void deleteAll(){
		canalDataSource.open();
		canalDataSource.deleteCanalAll();
		canalDataSource.close();
	}
}
