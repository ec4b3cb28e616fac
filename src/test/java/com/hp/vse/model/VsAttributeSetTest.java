/*
 * Checks that VsMutableAttributeSet writes through to the set its container owns, that a second
 * put for the same attribute replaces the first, and that an attribute never set reads as a
 * present object with a null value, for containers and workloads alike.
 */
package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Attributes written through a VsMutableAttributeSet and read from their owner. */
public class VsAttributeSetTest
{
    @Test
    public void writtenAttributeIsReadBackFromItsContainerAsWritten()
    {
        VsContainer container = new VsContainer("node1", VsContainer_t.SERVER);
        // Each wrapper is new, yet both act on the container's own set, so the second put must be
        // seen by the reads below.
        new VsMutableAttributeSet(container.getAttributeSet())
            .putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_MEMORY_SIZE, 512L));
        new VsMutableAttributeSet(container.getAttributeSet())
            .putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_MEMORY_SIZE, 1024L));

        Object value = container.getAttribute(VsContainerAttribute_t.HPVM_MEMORY_SIZE).getAsObj();
        assertEquals(Long.valueOf(1024L), value);
        // One entry shows that putting the same attribute twice replaces rather than appends.
        assertEquals(1, container.getAttributeSet().getAttributeList().size());
    }

    @Test
    public void missingAttributeReadsAsEmptyNotNull()
    {
        VsContainer container = new VsContainer("node1", VsContainer_t.SERVER);
        // A never-set attribute is still a non-null object, so callers can chain reads without a
        // null check.
        VsAttribute uuid = container.getAttribute(VsContainerAttribute_t.HPVM_UUID);
        assertNotNull(uuid);
        assertNull(uuid.getAsString());
        assertEquals("", uuid.getAsString(""));

        VsWorkload workload = new VsWorkload(VsWorkload.INVALID_ID,
            new VsWorkloadDescriptor("wl1", VsContainer_t.VCM_WORKLOAD, VsWorkload_t.NORMAL));
        // Workloads keep the same rule: the attribute object exists even for an unsaved workload,
        // and only its value is null.
        assertNull(workload.getAttributeSet().getAttribute(VsWorkloadAttribute_t.CPU).getAsObj());
    }
}
