/*
 * Stand-in for HP Systems Insight Manager's com.hp.mx.utilities.MxPathProperty
 * (SIM's installation paths). Reads the [paths] section of the HP SIM data file
 * (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.utilities;

import com.hp.mx.stub.MxDataFile;

import java.io.File;
import java.io.IOException;

/**
 * HP SIM path properties.
 */
public final class MxPathProperty {

    private MxPathProperty() {
    }

    /**
     * @param key the path property, e.g. "CERTSTOR"
     * @param separator the file separator to use in the result
     * @return the directory the property names in the [paths] section of the data file
     * @throws IOException if the data file cannot be read or lacks the property
     */
    public static File getExpandedFilePath(String key, String separator) throws IOException {
        MxDataFile.Section paths = MxDataFile.load().getSection("paths", "");
        String value = paths == null ? null : paths.getValue(key);
        if (value == null) {
            throw new IOException("No path property " + key + " in the [paths] section of the HP SIM data file");
        }
        return new File(value.replace("/", separator));
    }
}
