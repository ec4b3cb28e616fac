package com.hp.vse.model;

import java.io.Serializable;

/********************************************************************
 * VsPolicy is the VSE copy of a gWLM policy of a workload.
 ********************************************************************/
public class VsPolicy implements Serializable
{
    static final long serialVersionUID = 1L;

    private final long myId;

    private final String myName;

    private final String myDescription;

    private final String myEditPageURL;

    private final String myDeletePageURL;

    private final String myPropertyPageURL;

    /****************************************************************
     * @param id - the gWLM policy id
     * @param name - the policy name
     * @param description - its description
     * @param editPageURL - the gWLM page that edits it
     * @param deletePageURL - the gWLM page that deletes it
     * @param propertyPageURL - the gWLM page that shows it
     ****************************************************************/
    public VsPolicy(long id, String name, String description, String editPageURL,
                    String deletePageURL, String propertyPageURL)
    {
        myId = id;
        myName = name;
        myDescription = description;
        myEditPageURL = editPageURL;
        myDeletePageURL = deletePageURL;
        myPropertyPageURL = propertyPageURL;
    }

    public String toString()
    {
        return myName + " (" + myId + ")";
    }
}
