// Stand-in for TE-Common's com.townleyenterprises.command.CommandOption,
// written from its caller in this project (VsLicenseCmd).
package com.townleyenterprises.command;

/**
 * A command line option: a long name (--name), a short name (-c), whether
 * it takes an argument, and its help texts.
 */
public class CommandOption
{
    private final String myLongName;
    private final char myShortName;
    private final boolean myHasArg;
    private final String myArgHelp;
    private final String myDescription;

    /**
     * @param longName - the long name, used as --longName
     * @param shortName - the short name, used as -c
     * @param hasArg - true when the option takes an argument
     * @param argHelp - the name of the argument in the help text
     * @param description - the help text of the option
     */
    public CommandOption(String longName, char shortName, boolean hasArg,
            String argHelp, String description)
    {
        myLongName = longName;
        myShortName = shortName;
        myHasArg = hasArg;
        myArgHelp = argHelp;
        myDescription = description;
    }

    public String getLongName()
    {
        return myLongName;
    }

    public char getShortName()
    {
        return myShortName;
    }

    public boolean getExpectsArgument()
    {
        return myHasArg;
    }

    public String getArgumentHelp()
    {
        return myArgHelp;
    }

    public String getDescription()
    {
        return myDescription;
    }
}
