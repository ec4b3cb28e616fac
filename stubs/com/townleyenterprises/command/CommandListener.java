// Stand-in for TE-Common's com.townleyenterprises.command.CommandListener,
// written from its caller in this project (VsLicenseCmd).
package com.townleyenterprises.command;

/**
 * Receives the options that a CommandParser finds.
 */
public interface CommandListener
{
    /**
     * Called once for each option found on the command line.
     *
     * @param option - the option
     * @param arg - its argument, or null when the option takes none
     */
    void optionMatched(CommandOption option, String arg);

    /** @return the options this listener handles */
    CommandOption[] getOptions();
}
