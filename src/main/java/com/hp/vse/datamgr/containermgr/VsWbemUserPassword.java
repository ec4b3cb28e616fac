/*
 * Holds a user name and password pair, set once in the constructor and read through the two
 * getters.
 */
package com.hp.vse.datamgr.containermgr;

public class VsWbemUserPassword {
    private final String myUser;
    private final String myPassword;
    
    public VsWbemUserPassword(String user, String password) {
        myUser = user;
        myPassword = password;
    }
    
    public String getUser() {
        return myUser;
    }

    public String getPassword() {
        return myPassword;
    }
}
