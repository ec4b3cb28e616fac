// Stand-in for HP gWLM's com.hp.gwlm.vse.VSEPolicy, written from the
// callers in this project (MockPolicy implements it; VsWorkloadManager reads it).
package com.hp.gwlm.vse;

/**
 * A gWLM policy and the gWLM pages that show it.
 */
public interface VSEPolicy
{
    long getID();

    String getName();

    String getDescription();

    String getEditPageURL();

    String getDeletePageURL();

    String getPropertyPageURL();
}
