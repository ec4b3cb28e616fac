/*
 * Builds a CIM-XML setGUID method call that gives a workload's ID to a node as its new GUID. The
 * request is written to a uniquely named read-only file under /var/adm, and a remote Wbemexec tool
 * task is run against the container's host with that filename as its only argument. Default
 * workloads target the HP_OSUtilization instance. Other workloads target HP_WorkloadUtilization,
 * keyed by workload name (or OTHER) and the old GUID. A failed or incomplete task marks the
 * container's SSH as invalid, so later calls return at the first check.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.commands.VsChangeFileModeTask;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.VsGUID;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileWriter;

public class VsWbemSetGUID {
    private static final VsLog LOG = VsLog.getInstance(VsWbemSetGUID.class);
    
    public static void setGUID(VsDataImportFacade facade, VsSessionObjFactory sObjFactory, VsAssociation assoc, long oldGUID) throws VsCollectionException {
        LOG.enter();
        VsContainer container = assoc.getContainer();
        if (container.isSshValid() == false) {
            LOG.log("SSH not valid");
            LOG.exit();
            return;
        }
        VsWorkload wl = assoc.getWorkload();
        String osType = container.getAttributeSet().getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString();
        LOG.log(new StringBuffer().append("Set GUID ").append(wl.getID()).append(" on node ").append(assoc.getName()).append(" of type ").append(osType).toString());
        // Checked here because the Windows/UNIX tool choice below calls osType.equals for default
        // workloads.
        if (wl.isDefault() == true && osType == null) {
            throw new VsCollectionException();
        }
        File xmlFile = null;
        // The workload ID goes between this head and the shared tail as the sint64 newGUID
        // parameter. The GUID key is fixed at -1.
        String localRequest_head = "<?xml version=\"1.0\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"3350\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><METHODCALL NAME=\"setGUID\"><LOCALINSTANCEPATH><LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"></NAMESPACE><NAMESPACE NAME=\"cimv2\"></NAMESPACE></LOCALNAMESPACEPATH><INSTANCENAME CLASSNAME=\"HP_OSUtilization\"><KEYBINDING NAME=\"DailyTimeStamp\"><KEYVALUE VALUETYPE=\"string\">00000000000000.000000:000</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"GUID\"><KEYVALUE VALUETYPE=\"string\">-1</KEYVALUE></KEYBINDING></INSTANCENAME></LOCALINSTANCEPATH><PARAMVALUE NAME=\"newGUID\" PARAMTYPE=\"sint64\"><VALUE>";
        String localRequest_tail = "</VALUE></PARAMVALUE></METHODCALL></SIMPLEREQ></MESSAGE></CIM>";
        // The non-local request is assembled as head, workload name, mid, old GUID, mid_old, new
        // GUID, and then the shared tail.
        String nonLocalRequest_head = "<?xml version=\"1.0\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"3350\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><METHODCALL NAME=\"setGUID\"><LOCALINSTANCEPATH><LOCALNAMESPACEPATH><NAMESPACE NAME=\"root\"></NAMESPACE><NAMESPACE NAME=\"cimv2\"></NAMESPACE></LOCALNAMESPACEPATH><INSTANCENAME CLASSNAME=\"HP_WorkloadUtilization\"><KEYBINDING NAME=\"DailyTimeStamp\"><KEYVALUE VALUETYPE=\"string\">00000000000000.000000:000</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"workloadName\"><KEYVALUE VALUETYPE=\"string\">";
        String nonLocalRequest_mid = "</KEYVALUE></KEYBINDING><KEYBINDING NAME=\"GUID\"><KEYVALUE VALUETYPE=\"string\">";
        String nonLocalRequest_mid_old = "</KEYVALUE></KEYBINDING></INSTANCENAME></LOCALINSTANCEPATH><PARAMVALUE NAME=\"newGUID\" PARAMTYPE=\"sint64\"><VALUE>";
        StringBuffer sb = new StringBuffer();
        // Example: a non-default workload named "web" with oldGUID 7 and ID 42 yields workloadName
        // key "web", GUID key "7" and newGUID value 42. A default workload with ID 42 only fills
        // the newGUID value, with 42.
        if (wl.isDefault() == true) {
            sb.append(localRequest_head).append(wl.getID()).append(localRequest_tail);
        }
        else {
            sb.append(nonLocalRequest_head);
            if (wl.isOtherWorkload() == true) {
                sb.append("OTHER");
            }
            else {
                // The name is escaped because it lands inside a KEYVALUE element; the literal
                // "OTHER" needs no escaping.
                sb.append(escapeXml(wl.getFullName()));
            }
            sb.append(nonLocalRequest_mid).append(oldGUID).append(nonLocalRequest_mid_old).append(wl.getID()).append(localRequest_tail);
        }
        // A fresh GUID makes the name unique per request, and colons are replaced because the name
        // becomes a file name and a task argument.
        String filename = VsGUID.getGUID().replace(':', '_');
        LOG.log(new StringBuffer().append("USING FILENAME ").append(filename).toString());
        LOG.log(new StringBuffer().append("SETGUID XML ").append(sb.toString()).toString());
        try {
            // xmlFile is assigned before the writer opens, so the catch below can delete a partly
            // written file.
            xmlFile = new File(new StringBuffer().append("/var/adm/").append(filename).toString());
            FileWriter w = new FileWriter(xmlFile);
            try {
                w.write(sb.toString());
                w.flush();
            } finally {
                w.close();
            }
            // The file is made read-only only after it has been fully written and closed.
            VsChangeFileModeTask changeFilePermTask = new VsChangeFileModeTask("/var/adm/" + filename, VsChangeFileModeTask.READONLY_MODE);
            changeFilePermTask.run();
        }
        catch (Exception e) {
            if (xmlFile != null) {
                xmlFile.delete();
            }
            LOG.exception(e);
            throw new VsCollectionException(e);
        }
        String[] args = new String[] { filename };
        VsInet inet = container.getAddress();
        // A missing address is not an error: the request file is removed and the method returns
        // normally.
        if (inet == null) {
            LOG.log("No address to contact.");
            xmlFile.delete();
            LOG.exit();
            return;
        }
        String hostname = inet.getHostname();
        LOG.log(new StringBuffer().append("TRYING THIS HOSTNAME ").append(hostname).toString());
        VsTaskDefinition task = null;
        // The Windows tool is used only for a default workload on a WINNT node; every other case
        // uses the UNIX tool.
        if (wl.isDefault() == true && osType.equals("WINNT")) {
            task = new VsTaskDefinition("VSE Management Windows Wbemexec", hostname, args);
        }
        else {
            task = new VsTaskDefinition("VSE Management UNIX Wbemexec", hostname, args);
        }
        VsTaskResults results = null;
        try {
            results = sObjFactory.getFacade().runToolAndReturnResults(task);
            LOG.log(new StringBuffer().append("RESULTS STATE ").append(results.getState()).toString());
            // An incomplete run does not throw; it only disables SSH for this container, and the
            // file is still deleted below.
            if (results.getState().equals(VsTaskResults.COMPLETE) == false) {
                container.setIsSshValid(false);
            }
        }
        catch (Exception e) {
            // On a failure, the file is removed and SSH is disabled before the exception is
            // rethrown as VsCollectionException.
            xmlFile.delete();
            container.setIsSshValid(false);
            LOG.exception(e);
            throw new VsCollectionException(e);
        }
        xmlFile.delete();
        LOG.exit();
    }
    
    // Escapes XML markup characters so a workload name cannot alter the request structure
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities added by later replacements are not
        // escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
