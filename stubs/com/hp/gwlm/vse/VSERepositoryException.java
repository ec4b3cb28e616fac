// Stand-in for HP gWLM's com.hp.gwlm.vse.VSERepositoryException, written
// from the callers in this project.
package com.hp.gwlm.vse;

/**
 * Checked exception of the gWLM workload repository.
 */
public class VSERepositoryException extends Exception
{
    static final long serialVersionUID = 1L;

    /**
     * @param cause - the underlying problem
     */
    public VSERepositoryException(Throwable cause)
    {
        super(cause);
    }
}
