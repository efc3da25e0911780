/*
 * Thin access layer for agents in which every method follows the same pattern: open the
 * AgenteDataSource, make one call, close it, and return the result. One data source is built in
 * the constructor and is reused across calls. The open and close pairs therefore must not overlap,
 * for example through a nested call made while a connection is open.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.AgenteDataSource;
import com.norbenor.distrilogic.entities.Agente;

public class AgentRules {

    private Context context;
    private AgenteDataSource datasourceAgent;


    public AgentRules(Context context) {
        this.context = context;
        datasourceAgent = new AgenteDataSource(this.context);
    }

    public void insert(Agente agent) {
        datasourceAgent.open();
        datasourceAgent.insertAgente(agent);
        datasourceAgent.close();
    }

    public void update(Agente agent) {
        datasourceAgent.open();
        datasourceAgent.updateAgente(agent);
        datasourceAgent.close();
    }

    /**
     * The agent is read into a local variable before close, so the object is returned after the
     * connection has ended.
     */
    public Agente getAgent(int id) {
        datasourceAgent.open();
        Agente agent = datasourceAgent.getAgent(id);
        datasourceAgent.close();
        return agent;
    }

    /**
     * Passes both the column name and the value straight to the data source, which decides how
     * they are matched.
     */
    public Agente getAgent(String field, String value) {
        datasourceAgent.open();
        Agente agent = datasourceAgent.getAgent(field, value);
        datasourceAgent.close();
        return agent;
    }

    /**
     * Removes every stored agent in one data source call.
     */
    public void deleteAll() {
        datasourceAgent.open();
        datasourceAgent.deleteAgents();
        datasourceAgent.close();
    }
}
