/*
 * Runs real commands on this machine through VsCommandExecutor and its ping and chmod subclasses,
 * and checks the command line each builds, its output, exit value and the exception a failure
 * throws. The failure helper runs a command that must throw VsCommandException and hands the
 * exception back, so a test can check both the message and the executor's state afterwards.
 */
package com.hp.vse.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.exception.VsCommandException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ping, chmod and plain commands run on this (Linux) machine. */
public class VsCommandsTest
{
    @Rule
    public final TemporaryFolder myDir = new TemporaryFolder();

    /** Runs the command and returns the exception it must throw. */
    private static VsCommandException failure(VsCommandExecutor command)
    {
        try
        {
            // If run returns normally, the fail below ends the test.
            command.run();
        }
        catch (VsCommandException e)
        {
            return e;
        }
        fail(command.getCommand() + " did not fail");
        // fail always throws, so this return only gives the method a value on a path that is never
        // taken.
        return null;
    }

    @Test
    public void pingReachesLocalhost() throws Exception
    {
        VsPingTask ping = new VsPingTask("localhost");
        // One echo request, with a one-second deadline, so the test cannot hang on ping.
        assertEquals("/bin/ping -c 1 -w 1 localhost", ping.getCommand());
        ping.run();
        assertTrue(ping.wasSuccessful());
        // The output is the assertion message, so a failure shows what ping printed.
        assertTrue(ping.getStdout(), ping.getStdout().contains("1 received"));
    }

    @Test
    public void pingOfAnUnknownNameFails()
    {
        // a name the resolver refuses at once, without asking a name server
        VsPingTask ping = new VsPingTask("no such host");
        VsCommandException e = failure(ping);
        assertFalse(ping.wasSuccessful());
        assertTrue(e.getMessage(), e.getMessage().contains("no such host"));
        // The exception's message is the command's error text, word for word.
        assertEquals(e.getMessage(), ping.getStderr());
    }

    @Test
    public void changeFileModeSetsTheMode() throws Exception
    {
        File file = myDir.newFile("data");
        // The mode constant shows up in the command as the octal 600.
        VsChangeFileModeTask chmod = new VsChangeFileModeTask(file.getPath(), VsChangeFileModeTask.OWNER_READWRITE_MODE);
        assertEquals("/bin/chmod 600 " + file.getPath(), chmod.getCommand());
        chmod.run();
        assertTrue(chmod.wasSuccessful());
        // Octal 600 means read and write for the owner and nothing for group or others.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
    }

    @Test
    public void commandIsKilledAtItsTimeout()
    {
        VsCommandExecutor sleep = new VsCommandExecutor(new String[] {"/bin/sleep", "5"});
        sleep.setTimeout(300);
        long start = System.currentTimeMillis();
        VsCommandException e = failure(sleep);
        // The 4000 ms bound is under the 5-second sleep, so only the timeout can end the run in
        // time.
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertTrue(sleep.hasTimedOut());
        // A killed process has no exit status of its own; the executor reports -1.
        assertEquals(-1, sleep.getExitValue());
        assertEquals("Command failed to complete before timeout expired.", e.getMessage());
    }

    @Test
    public void commandRunAsAUserKeepsItsArguments() throws Exception
    {
        VsCommandExecutor printf = new VsCommandExecutor(new String[] {"/usr/bin/printf", "[%s]\\n", "-n", "a  b"});
        printf.setUser("root"); // the tests run as root
        printf.run();
        // printf repeats its format for each argument, so "-n" is printed as data and the double
        // space in "a  b" survives, showing the arguments are not split again when run as another
        // user.
        assertEquals("[-n]\n[a  b]\n", printf.getStdout());
    }

    @Test
    public void optionFollowedByAnEmptyArgumentIsFormatted()
    {
        VsCommandExecutor echo = new VsCommandExecutor(new String[] {"/bin/echo", "-n", "", "-e", "a b"});
        // The empty argument is dropped, so "-n" stands alone, while "-e" is joined to its value
        // and the value is quoted because it has a space.
        assertEquals(Arrays.asList("/bin/echo", "-n", "-e \"a b\""), echo.getParsedCommand());
        // Each option after the first starts a continuation line of a backslash and four spaces.
        assertEquals("/bin/echo -n \\\n    -e \"a b\"", echo.getFormattedCommand());
    }

    @Test
    public void failingCommandThrowsItsErrorText()
    {
        VsCommandExecutor sh = new VsCommandExecutor(new String[] {"/bin/sh", "-c", "echo out; echo bad >&2; exit 3"});
        assertEquals("bad\n", failure(sh).getMessage());
        assertEquals(3, sh.getExitValue());
        assertEquals("out\n", sh.getStdout());
        assertFalse(sh.hasTimedOut());

        // With nothing on stderr the message falls back to the exit value; /bin/false exits with
        // 1.
        assertEquals("Command failed with exit value = 1", failure(new VsCommandExecutor("/bin/false")).getMessage());

        VsCommandExecutor missing = new VsCommandExecutor(myDir.getRoot() + "/missing");
        // A program that does not exist cannot start, so the exception carries the IOException as
        // its cause.
        assertTrue(failure(missing).getCause() instanceof IOException);
    }
}
