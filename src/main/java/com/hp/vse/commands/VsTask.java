package com.hp.vse.commands;

import com.hp.vse.exception.VsCommandException;

import java.util.ArrayList;

/**
 * A command that can be run and shown as a plain string, as HTML, as a spaced command line, or
 * split into words with its quoting kept.
 */
public interface VsTask {

  /**
   * Get the command in string form.
   * @return String command
   */
  String getCommand();

  /**
   * Get the command formatted to HTML.
   * @return String
   */
  String getHTMLFormattedCommand();

  /**
   * Return the original command as a command line string.
   * The command args are separated by spaces. Preserves original quoting.
   *
   * @return the command as a string using spaces to separate args
   */
  String getFormattedCommand();

  /**
   * Executes the command stored in members.
   * @throws VsCommandException
   */
  void run() throws VsCommandException;

  /**
   * Return a parse of the command string split into words at space characters.
   * Preserves the quoting structure in the original string.  Example: the
   * command cmd word1 "word2 with space" word3 will result in an Arraylist
   * with 4 entries: "cmd", "word1", "word2 with space", and word3.
   *
   * @return ArrayList the command parsed into words
   */
  ArrayList getParsedCommand();

}
