/*
 * Checks SimCollectorFacade against the db.properties shipped with the library: groups map to
 * lists of node names, names map to associations, and update fills simulated workload metrics and
 * reports each association to a listener.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The simulated facade on the db.properties shipped with the library. */
public class SimCollectorFacadeTest
{
    /**
     * The four workload metrics that update must fill, each with a value from 0 to 99.
     */
    private static final VsWorkloadAttribute_t[] METRICS = {
        VsWorkloadAttribute_t.CPU, VsWorkloadAttribute_t.MEM, VsWorkloadAttribute_t.LAN, VsWorkloadAttribute_t.DISK};

    @Test
    public void groupsAndNodesComeFromDbProperties()
    {
        SimCollectorFacade facade = new SimCollectorFacade();
        assertEquals("[npar1, npar2, linux1]", facade.getNodeNames("HPVSE").toString());
        assertEquals("[linux1]", facade.getNodeNames("Linux").toString());
        // An unknown group gives null, not an empty list.
        assertNull(facade.getNodeNames("nogroup"));

        Collection all = facade.getAssociations("HPVSE");
        assertEquals("[npar1, npar2, linux1]", all.toString());
        VsAssociation first = (VsAssociation) all.iterator().next();
        assertTrue(first.getContainer().isA(VsContainer_t.SERVER));
        // Unknown names are skipped, so only npar2 comes back.
        assertEquals("[npar2]", facade.getAssociations(Arrays.asList(new String[] {"unknown", "npar2"})).toString());
        // A null list of names gives null, as an unknown group does.
        assertNull(facade.getAssociations((Collection) null));
    }

    @Test
    public void updateFillsEveryWorkloadAndTellsTheListener()
    {
        SimCollectorFacade facade = new SimCollectorFacade();
        Collection associations = facade.getAssociations("HPVSE");
        final List events = new ArrayList();
        VsCollectionEventListener listener = new VsCollectionEventListener()
        {
            public void dataCollected(VsCollectionEvent event)
            {
                events.add(event);
            }
        };
        // update fills the given collection in place and returns that same object.
        assertSame(associations, facade.update(associations, null, listener));
        // One event per association; the paired iterators below also show the events come in the
        // collection's order.
        assertEquals(associations.size(), events.size());
        Iterator e = events.iterator();
        for (Iterator it = associations.iterator(); it.hasNext();)
        {
            VsAssociation a = (VsAssociation) it.next();
            VsCollectionEvent event = (VsCollectionEvent) e.next();
            assertSame(a, event.getSource());
            assertTrue(event.isSuccess());
            for (int i = 0; i < METRICS.length; i++)
            {
                // Each metric is held as an Integer in the workload's attribute set.
                int value = ((Integer) a.getWorkload().getAttributeSet().getAttribute(METRICS[i]).getAsObj()).intValue();
                assertTrue(METRICS[i] + "=" + value, value >= 0 && value < 100);
            }
        }
    }
}
