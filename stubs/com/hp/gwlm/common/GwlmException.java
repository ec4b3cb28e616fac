// Stand-in for HP gWLM's com.hp.gwlm.common.GwlmException, written from
// the callers in this project (MockRepositoryManager catches it).
package com.hp.gwlm.common;

/**
 * Checked exception of the gWLM common classes.
 */
public class GwlmException extends Exception
{
    static final long serialVersionUID = 1L;

    /**
     * @param message - what went wrong
     */
    public GwlmException(String message)
    {
        super(message);
    }
}
