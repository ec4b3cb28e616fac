/*
 * A fixed-value VSEPolicy: the constructor stores an id, name and description that the getters
 * hand back unchanged, while the page URL getters return constant paths or null.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.vse.VSEPolicy;

/**
 * MockPolicy.java A mock policy.
 *
 */
public class MockPolicy implements VSEPolicy {

    private long id;
    private String name;
    private String description;

    /**
     * Values are stored as given with no checks, so a null name or description comes back as null
     * from its getter.
     */
    public MockPolicy(long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getID()
     */
    public long getID() {
        return this.id;
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getName()
     */
    public String getName() {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getDescription()
     */
    public String getDescription() {
        return this.description;
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getEditPageURL()
     */
    public String getEditPageURL() {
        // The edit, property and primary SRD getters all return this same edit path.
        return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getDeletePageURL()
     */
    public String getDeletePageURL() {
        return "/gwlm/configure/policies/deletePolicy.jsp";
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getPropertyPageURL()
     */
    public String getPropertyPageURL() {
        return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getPrimarySRDPageURL()
     */
    public String getPrimarySRDPageURL() {
        return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getSRDPageURL()
     */
    public String[] getSRDPageURL() {
        // Returns null rather than an empty array, so a caller that loops over the result must
        // check for null first.
        return null;
    }

    /* (non-Javadoc)
     * @see com.hp.gwlm.vse.VSEPolicy#getReportPageURL()
     */
    public String getReportPageURL() {
        // Also null, so there is no report page to link to.
        return null;
    }

}
