package com.norbenor.distrilogic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norbenor.distrilogic.entities.Agente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentRulesTest {

    /** The offline log-in: the stored agent is found by its login and password, and by no other password. */
    @Test
    public void storedAgentFoundByLoginAndPasswordOnly() {
        AgentRules rules = new AgentRules(RuntimeEnvironment.getApplication());
        Agente agent = new Agente();
        agent.setId(7);
        agent.setIdDis(3);
        agent.setNombre("Carlos Mena");
        agent.setCargo("Vendedor");
        agent.setEstado(1);
        agent.setLogin("vendedor1");
        agent.setPassword("1234");
        agent.setPortafolioId((short) 2);
        agent.setPortafolioNombre("Consumo");
        rules.insert(agent);

        Agente found = rules.getAgent("vendedor1", "1234");
        assertEquals(7, found.getId());
        assertEquals(3, found.getIdDis());
        assertEquals("Carlos Mena", found.getNombre());
        assertEquals(2, found.getPortafolioId());
        assertEquals("Consumo", found.getPortafolioNombre());
        assertEquals("1234", rules.getAgent(7).getPassword());

        assertNull(rules.getAgent("vendedor1", "4321"));
        assertNull(rules.getAgent("1234", "vendedor1"));
    }
}
