// Stand-in for TE-Common's com.townleyenterprises.command.CommandParser,
// written from its caller in this project (VsLicenseCmd).
package com.townleyenterprises.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small command line parser. It knows the options of its listeners and
 * accepts "-c value", "-cvalue", grouped flags ("-vr"), "--name value",
 * "--name=value" and "--" (end of options). Options may repeat; each
 * occurrence is passed to the listener that owns the option. "-?" and
 * "--help" print the usage and exit.
 */
public class CommandParser
{
    private final String myAppName;
    private final List myListeners = new ArrayList();

    /**
     * @param appName - the program name shown in the usage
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
     * @return the arguments that are not options, in their order
     * @throws IllegalArgumentException for an unknown option or a missing argument
     */
    public String[] parse(String[] args)
    {
        List rest = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("--")) {
                for (i++; i < args.length; i++) {
                    rest.add(args[i]);
                }
            } else if (arg.equals("-?") || arg.equals("--help")) {
                usage();
                System.exit(0);
            } else if (arg.startsWith("--")) {
                String name = arg.substring(2);
                String value = null;
                int eq = name.indexOf('=');
                if (eq >= 0) {
                    value = name.substring(eq + 1);
                    name = name.substring(0, eq);
                }
                CommandOption opt = findLong(name);
                if (opt == null) {
                    throw new IllegalArgumentException(myAppName + ": unknown option --" + name);
                }
                if (opt.getExpectsArgument() && value == null) {
                    if (i + 1 >= args.length) {
                        throw new IllegalArgumentException(myAppName + ": option --" + name + " needs an argument");
                    }
                    value = args[++i];
                } else if (!opt.getExpectsArgument() && value != null) {
                    throw new IllegalArgumentException(myAppName + ": option --" + name + " takes no argument");
                }
                dispatch(opt, value);
            } else if (arg.startsWith("-") && arg.length() > 1) {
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
            } else {
                rest.add(arg);
            }
        }
        return (String[]) rest.toArray(new String[0]);
    }

    /**
     * Prints the usage: the listeners' descriptions and their options.
     */
    private void usage()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("Usage:\n");
        for (Iterator i = myListeners.iterator(); i.hasNext(); ) {
            CommandListener l = (CommandListener) i.next();
            buff.append(l.getDescription()).append("\n\nOptions:\n");
            CommandOption[] opts = l.getOptions();
            for (int j = 0; j < opts.length; j++) {
                String left = "  -" + opts[j].getShortName() + ", --" + opts[j].getLongName();
                if (opts[j].getExpectsArgument()) {
                    left += " " + opts[j].getArgumentHelp();
                }
                buff.append(left);
                for (int pad = left.length(); pad < 34; pad++) {
                    buff.append(' ');
                }
                buff.append(' ').append(opts[j].getDescription()).append('\n');
            }
        }
        System.out.print(buff.toString());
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

    private CommandOption findLong(String name)
    {
        for (Iterator i = myListeners.iterator(); i.hasNext(); ) {
            CommandOption[] opts = ((CommandListener) i.next()).getOptions();
            for (int j = 0; j < opts.length; j++) {
                if (name.equals(opts[j].getLongName())) {
                    return opts[j];
                }
            }
        }
        return null;
    }
}
