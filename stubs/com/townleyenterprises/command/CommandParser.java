// Stand-in for TE-Common's com.townleyenterprises.command.CommandParser,
// written from its caller in this project (VsLicenseCmd).
package com.townleyenterprises.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small command line parser. It knows the short options of its listeners
 * and accepts "-c value", "-cvalue" and grouped flags ("-vr"). Options may
 * repeat; each occurrence is passed to the listener that owns the option.
 * Arguments that are not options are skipped.
 */
public class CommandParser
{
    private final String myAppName;
    private final List myListeners = new ArrayList();

    /**
     * @param appName - the program name shown in the error messages
     */
    public CommandParser(String appName)
    {
        myAppName = appName;
    }

    public void addCommandListener(CommandListener listener)
    {
        myListeners.add(listener);
    }

    /**
     * Parses the arguments and passes each option found to its listener.
     *
     * @param args - the command line
     * @throws IllegalArgumentException for an unknown option or a missing argument
     */
    public void parse(String[] args)
    {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (!arg.startsWith("-")) {
                continue;
            }
            for (int c = 1; c < arg.length(); c++) {
                char name = arg.charAt(c);
                CommandOption opt = findShort(name);
                if (opt == null) {
                    throw new IllegalArgumentException(myAppName + ": unknown option -" + name);
                }
                if (!opt.getExpectsArgument()) {
                    dispatch(opt, null);
                    continue;
                }
                String value;
                if (c + 1 < arg.length()) {
                    value = arg.substring(c + 1);
                } else if (i + 1 < args.length) {
                    value = args[++i];
                } else {
                    throw new IllegalArgumentException(myAppName + ": option -" + name + " needs an argument");
                }
                dispatch(opt, value);
                break;
            }
        }
    }

    private void dispatch(CommandOption opt, String value)
    {
        for (Iterator i = myListeners.iterator(); i.hasNext(); ) {
            CommandListener l = (CommandListener) i.next();
            CommandOption[] opts = l.getOptions();
            for (int j = 0; j < opts.length; j++) {
                if (opts[j] == opt) {
                    l.optionMatched(opt, value);
                }
            }
        }
    }

    private CommandOption findShort(char name)
    {
        for (Iterator i = myListeners.iterator(); i.hasNext(); ) {
            CommandOption[] opts = ((CommandListener) i.next()).getOptions();
            for (int j = 0; j < opts.length; j++) {
                if (opts[j].getShortName() == name) {
                    return opts[j];
                }
            }
        }
        return null;
    }
}
