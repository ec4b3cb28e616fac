// Stand-in for TE-Common's com.townleyenterprises.command.CommandOption,
// written from its caller in this project (VsLicenseCmd).
package com.townleyenterprises.command;

/**
 * A command line option: its short name (-c) and whether it takes an
 * argument. The long name and the help texts are not used.
 */
public class CommandOption
{
    private final char myShortName;
    private final boolean myHasArg;

    /**
     * @param longName - the long name (not used)
     * @param shortName - the short name, used as -c
     * @param hasArg - true when the option takes an argument
     * @param argHelp - the name of the argument in the help text (not used)
     * @param description - the help text of the option (not used)
     */
    public CommandOption(String longName, char shortName, boolean hasArg,
            String argHelp, String description)
    {
        myShortName = shortName;
        myHasArg = hasArg;
    }

    public char getShortName()
    {
        return myShortName;
    }

    public boolean getExpectsArgument()
    {
        return myHasArg;
    }
}
