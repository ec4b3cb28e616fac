// Stand-in for HP gWLM's com.hp.gwlm.vse.VSEFactory, written from the
// callers in this project. The factory class is named by the system
// property vse.gwlm.factory (this project's runs use
// com.hp.vse.datamgr.containermgr.MockRepositoryFactory).
package com.hp.gwlm.vse;

/**
 * Entry point to the gWLM workload repository. getFactory() creates the
 * factory class that the system property {@link #FACTORY_PROPERTY} names.
 */
public abstract class VSEFactory
{
    /** The system property naming the factory class. */
    public static final String FACTORY_PROPERTY = "vse.gwlm.factory";

    private static VSEFactory ourFactory;

    protected VSEFactory()
    {
    }

    /**
     * Returns the factory that the system property vse.gwlm.factory names.
     * The instance is kept while the property names the same class.
     *
     * @return the factory
     * @throws VSERepositoryException when the property is unset or the class
     *         cannot be created as a VSEFactory
     */
    public static synchronized VSEFactory getFactory() throws VSERepositoryException
    {
        String className = System.getProperty(FACTORY_PROPERTY);
        if (className == null || className.trim().length() == 0) {
            throw new VSERepositoryException(new Exception(
                    "No gWLM repository factory: set the system property "
                    + FACTORY_PROPERTY + " to a VSEFactory class name."));
        }
        className = className.trim();
        if (ourFactory == null || !ourFactory.getClass().getName().equals(className)) {
            try {
                ourFactory = (VSEFactory) Class.forName(className)
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new VSERepositoryException(e);
            }
        }
        return ourFactory;
    }

    /**
     * @return the repository manager
     * @throws VSERepositoryException when the repository cannot be reached
     */
    public abstract VSERepositoryManager create() throws VSERepositoryException;

    /**
     * @return the license manager
     * @throws VSERepositoryException when the repository cannot be reached
     */
    public abstract VSELicenseManager createLicenseMgr() throws VSERepositoryException;
}
