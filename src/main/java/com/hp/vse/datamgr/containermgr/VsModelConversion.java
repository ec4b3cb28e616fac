package com.hp.vse.datamgr.containermgr;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.soap.v5_0.server.MxpiAttribute;
import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.mx.soap.v5_0.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsNodeRelationship;
import com.hp.vse.model.VsWorkloadAttributeSet;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * VsModelConversion - provides conversion methods that translate MXSPI model
 * objects to VSE equivalent model objects and vice-versa.
 */

public class VsModelConversion {

    /** Trace log */
    private static final VsLog  LOG = VsLog.getDebugInstance(VsModelConversion.class);

    /** Graph model attributes that are imported from the CMS */
    public static final String  DEVICETYPE_MXATT           = "DeviceType";
    public static final String  DEVICESUBTYPE_MXATT        = "DeviceSubType";
    public static final String  IPADDRESS_MXATT            = "IPAddress";
    public static final String  OSNAME_MXATT               = "OSName";
    public static final String  OSNAMESTR_MXATT            = "OSNameStr";
    public static final String  OSREVISION_MXATT           = "OSRevision";
    public static final String  OSREVISIONTEXT_MXATT       = "OSRevisionText";
    public static final String  MODEL_MXATT                = "Model";
    public static final String  OVERALLSTATUS_MXATT        = "OverallStatus";
    public static final String  PROTOCOLSUPPORT_MXATT      = "ProtocolSupport";
    public static final String  HPVM_HOST_MXATT            = "HPVM_HOST";
    public static final String  HPVM_UUID_MXATT            = "HPVM_UUID";

    /** Graph model attribute values */
    public static final String  SERVER_MXTYPE              = "Server";
    public static final String  MGMTPROC_MXTYPE            = "MgmtProc";
    public static final String  WORKSTATION_MXTYPE         = "Workstation";
    public static final String  COMPLEX_MXTYPE             = "Complex";
    public static final String  CLUSTER_MXTYPE             = "Cluster";
    public static final String  VPAR_MXSUBTYPE             = "vPar";
    public static final String  NPAR_MXSUBTYPE             = "nPar";
    public static final String  VMGUEST_MXSUBTYPE          = "HPVMGuest";
    public static final String  VMHOST_MXSUBTYPE           = "HPVMHost";
    public static final String  SG_MXSUBTYPE               = "HP Serviceguard";

    public static final String  STATUS_NORMAL              = DeviceStatusType.NORMAL.toString();
    public static final String  STATUS_UNKNOWN             = DeviceStatusType.UNKNOWN.toString();

    /**
     * Read once when the class loads, so a later change to the SSH preference is not seen until
     * the class is reloaded. While this is false, no converted container is ever marked SSH-valid.
     */
    private static boolean      globalSshEnabled           = Boolean
                                                                   .valueOf(new VsPreferences()
                                                                           .getBoolProperty(VsPreferences.SSH_ENABLED_KEY))
                                                                   .booleanValue();

    /**
     * Builds a VsAssociation from a CMS node and returns null for a null node. Attribute names may
     * repeat, so values are grouped per name, and single-valued attributes take only the first
     * value. Types come from both DeviceType and DeviceSubType. Before the default workload is
     * chosen, a container may also gain SRDMEMBER or WINDOWS_CONTAINER, or have HPVMGUEST swapped
     * for SERVER.
     */
    public static VsAssociation convertToAssociation(VsAuthInfo authInfo, MxpiEZNode node)
            throws VsRepositoryException {
        LOG.enter();
        if (null == node) {
            LOG.log("Given MxpiEZNode was null.");
            LOG.exit();
            return null;
        }

        VsContainer container = null;
        VsAssociation association = null;
        MxpiAttribute[] rawAttributes = node.getAttributes();
        // Holds the raw MxpiAttribute objects, not their values, in node order; license restore
        // below runs only if this is non-empty.
        Collection licenseAttributeKeys = new ArrayList();
        // Process the node's attributes and put all the license attribute ones
        // into
        // a licenseAttribute Collection
        // Create a map of the node's attributes that is easy to search
        Map nodeAttributes = new HashMap();

        if (rawAttributes != null) {
            int sourceAttributeCount = rawAttributes.length;
            LOG.log(new StringBuffer().append("Attribute length = ").append(sourceAttributeCount)
                    .toString());
            for (int i = 0; i < sourceAttributeCount; i++) {
                String name = rawAttributes[i].getName();
                String value = rawAttributes[i].getValue();
                LOG.log(new StringBuffer().append("Attribute: ").append(name).append(" = ").append(
                        value).toString());
                // Each list is created holding its first value, so no list in this map is ever
                // empty and iterator().next() below always has an element. The earliest value for
                // a name stays first.
                if (nodeAttributes.containsKey(name)) {
                    // the attribute key has already been added
                    Collection values = (Collection) nodeAttributes.get(name);
                    values.add(value); // add the new attribute value
                } else {
                    // this is the first time that this attribute key has been
                    // added, so add a new collection to the map
                    Collection values = new ArrayList();
                    values.add(value);
                    nodeAttributes.put(name, values); // add the new attribute
                                                      // value
                }
                // if the attribute key starts with the license key name then it
                // belongs in the licenseAttributes set
                if (name.startsWith(VsLicense.getAttributeKeyName())) {
                    LOG.log(new StringBuffer().append("ADDING LICENSE ATTRIBUTE:").append(value)
                            .toString());
                    licenseAttributeKeys.add(rawAttributes[i]);
                }
            }
        }

        // determine container types from type/subtype
        Collection typeValues = (Collection) nodeAttributes.get(DEVICETYPE_MXATT);
        Collection subTypeValues = (Collection) nodeAttributes.get(DEVICESUBTYPE_MXATT);
        Set types = new HashSet();
        if (typeValues != null) {
            Iterator it = typeValues.iterator();
            while (it.hasNext()) {
                VsContainer_t type = VsContainer_t.getType((String) it.next());
                if (type != null) {
                    types.add(type);
                }
            }
        }
        if (subTypeValues != null) {
            Iterator it = subTypeValues.iterator();
            while (it.hasNext()) {
                String subtype = (String) it.next();
                // A subtype that getType does not map is still matched against VMGUEST_MXSUBTYPE
                // ignoring case; a null subtype adds nothing.
                VsContainer_t type = VsContainer_t.getType(subtype);
                if (type != null) {
                    types.add(type);
                } else if (subtype != null) {
                    // Check for the definition of the HPVM Guest Type
                    if (subtype.equalsIgnoreCase(VsModelConversion.VMGUEST_MXSUBTYPE)) {
                        types.add(VsContainer_t.HPVMGUEST);
                    }
                }
            }
        }
        // GENERIC is added only when no type or subtype was recognized, so the container always
        // has at least one type.
        if (types.isEmpty()) {
            types.add(VsContainer_t.GENERIC);
        }

        // Workload manager used for SRD membership and the default workload
        VsWorkloadManager workloadManager = VsWorkloadManager.getInstance();
        // Get the name and object id
        String name = node.getName();
        String objectID = node.getGuid();
        LOG.debug(new StringBuffer().append("Association node name is: ").append(name).toString());
        container = new VsContainer(name, objectID, types);

        association = new VsAssociation();

        // Actually set the container object
        association.setContainer(container);

        byte[] addr = null;
        Collection values = (Collection) nodeAttributes.get(IPADDRESS_MXATT);
        // With several IPAddress values only the first is used. With no IPAddress attribute, addr
        // stays null and the node name becomes the hostname.
        if (values != null) {
            String[] valueStrings = (String[]) values.toArray(new String[0]);
            if (valueStrings.length == 1) {
                addr = VsInet.ipStringToByte(valueStrings[0]);
            } else if (valueStrings.length > 1) {
                addr = VsInet.ipStringToByte(valueStrings[0]);
            } else {
                addr = null; // default to node name
            }
        }
        // The hostname must be resolved before the SRD membership test, which is keyed by this
        // resolved name rather than the node name.
        String hostname = resolveHostname(name, addr);
        LOG.debug(new StringBuffer().append("Association hostname  is: ").append(hostname)
                .toString());
        container.setHostname(hostname);
        container.setAddress(new VsInet(hostname, addr));
        // Is this host on the SRD member list?
        if (workloadManager.isHostSRDMember(hostname)) {
            container.addType(VsContainer_t.SRDMEMBER);
        }

        // Set attributes if they have values.
        // Snag the cumulative Attribute object for this generic data from the
        // association
        VsMutableAttributeSet attr = new VsMutableAttributeSet(container.getAttributeSet());

        // Each OS, model and status key is put even when the node lacks it, so the key is always
        // present on the container, holding "" when absent.
        String osType = ""; // default for no os attribute
        values = (Collection) nodeAttributes.get(OSNAME_MXATT);
        if (null != values) {
            // osType also selects the platform passed to the license set initialization below.
            osType = (String) values.iterator().next();
        }
        // Using putAttribute instead of addAttribute here so the attribute will
        // be updated
        // value rather than adding an additional attribute that may match.
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.OS_TYPE, osType));

        String osNameStr = ""; // default for no os attribute
        values = (Collection) nodeAttributes.get(OSNAMESTR_MXATT);
        if (null != values) {
            osNameStr = (String) values.iterator().next();
        }
        // Using putAttribute instead of addAttribute here so the attribute will
        // be updated
        // value rather than adding an additional attribute that may match.
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.OS_NAMESTR, osNameStr));

        String osVersion = ""; // default for no os attribute
        values = (Collection) nodeAttributes.get(OSREVISION_MXATT);
        if (null != values) {
            osVersion = (String) values.iterator().next();
        }
        // Using putAttribute instead of addAttribute here so the attribute will
        // be updated
        // value rather than adding an additional attribute that may match.
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.OS_VERSION, osVersion));

        String osDisplay = ""; // default for no os attribute
        values = (Collection) nodeAttributes.get(OSREVISIONTEXT_MXATT);
        if (null != values) {
            osDisplay = (String) values.iterator().next();
        }
        // Using putAttribute instead of addAttribute here so the
        // attribute will be updated
        // value rather than adding an additional attribute that may
        // match.
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.OPERATING_SYSTEM,
                osDisplay));

        String model = "";
        values = (Collection) nodeAttributes.get(MODEL_MXATT);
        if (null != values) {
            model = (String) values.iterator().next();
        }
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.MODEL, model));

        String status = "";
        values = (Collection) nodeAttributes.get(OVERALLSTATUS_MXATT);
        if (null != values) {
            status = (String) values.iterator().next();
        }
        attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.STATUS, status));
        // Reset before the optional check, so a node is SSH-valid only when the global setting is
        // on and some ProtocolSupport value contains SSH.
        container.setIsSshValid(false); // Default to false

        if (globalSshEnabled) {
            // Check the protocol support values to see if this node is SSH
            // Valid
            values = (Collection) nodeAttributes.get(PROTOCOLSUPPORT_MXATT);
            if (null != values) {
                for (Iterator it = values.iterator(); it.hasNext();) {
                    // Case-insensitive substring test: values such as "ssh" or "OpenSSH" both mark
                    // the container SSH-valid.
                    String value = ((String) it.next()).toUpperCase();
                    if (value.indexOf("SSH") >= 0) {
                        // This container supports SSH
                        container.setIsSshValid(true);
                        break;
                    }
                } // end for
            } // end if
        } // end if SSH enabled

        // Automatically create a windows container type if the operating
        // system name type is Windows.
        if (container.isWindows()) {
            container.addType(VsContainer_t.WINDOWS_CONTAINER);
        }

        // Does this node represent something in a virtualization instance?
        if (container.isA(VsContainer_t.HPVMGUEST) || container.isA(VsContainer_t.HPVMHOST)) {
            // Retrieve the HPVM attributes
            Collection vmHostValues = (Collection) nodeAttributes.get(HPVM_HOST_MXATT);
            Collection hpvmUuidValues = (Collection) nodeAttributes.get(HPVM_UUID_MXATT);
            String vmHost = "";
            if (null != vmHostValues) {
                vmHost = (String) vmHostValues.iterator().next();
            }
            String hpvmUuid = "";
            if (null != hpvmUuidValues) {
                hpvmUuid = (String) hpvmUuidValues.iterator().next();
            }
            // Using putAttribute instead of addAttribute here so the
            // attribute will be updated
            // value rather than adding an additional attribute that may match.
            attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_HOST, vmHost));
            attr.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.HPVM_UUID, hpvmUuid));

            // Runs after both HPVM attributes are stored, so a container reclassified as SERVER
            // still carries HPVM_HOST and an empty HPVM_UUID.
            if (container.isA(VsContainer_t.HPVMGUEST) && hpvmUuid.equals("")) {
                // Default the Container Type, the UUID is empty which
                // indicates that is is really a server not a guest.
                container.removeType(VsContainer_t.HPVMGUEST);
                container.addType(VsContainer_t.SERVER);
            }
        } // end if container is either in VM host or guest role

        // LOOK AT LICENSE ATTRIBUTES----------------------------------------

        // restoring licenses from CMS ONLY if there is a license
        // attribute
        // to process
        if (licenseAttributeKeys.size() > 0) {
            LOG.log(new StringBuffer().append("Restore Licenses for ").append(association.getName())
                    .toString());
            // The set is initialized with the container name and OS platform, and its flags are
            // reset, before any license is applied.
            VsLicenseAttributeSet set = association.getContainer().getLicenseAttributeSet();
            // Initialize the set so that all appropriate VsLicenseAttribute_t
            // type
            // attributes are present.
            set.initialize(association.getContainer().getName(), VsPlatformId_t
                    .getInstance(osType));
            LOG.log(new StringBuffer().append("The starting licensed set is : ").append(
                    set.dump()).toString());
            // Reset the License validation & restored flags
            set.setRestoredFlag();
            // Now walk the license attribute keys from the container's MXPI add
            // license attribute with the correct values.
            for (Iterator licAttKeyIT = licenseAttributeKeys.iterator(); licAttKeyIT.hasNext();) {
                // Get the license string held by the MxpiAttribute
                String licENV = ((MxpiAttribute) licAttKeyIT.next()).getValue();
                LOG.log(new StringBuffer().append("License String = ").append(licENV).toString());
                // Create a new VsLicense based upon this string
                VsLicense tmpLicense = VsLicense.fromHPSIMAttribute(container.getName(), licENV);
                // get the VsLicenseAttribute_t type of this license
                VsLicenseAttribute_t attType = tmpLicense.getType();
                LOG.log(new StringBuffer().append("License Type = ").append(attType.getName())
                        .toString());
                // pull the Attribute out of the container's current attributes
                // based
                // upon this type
                VsMutableAttribute mAtt = (VsMutableAttribute) set.getAttribute(attType);
                // A license whose type has no attribute in the initialized set is logged and
                // dropped, not added.
                if (null != mAtt) {
                    LOG
                            .log(new StringBuffer().append("Setting License Attribute: ").append(
                                    tmpLicense.toString()).toString());
                    LOG.log(new StringBuffer().append("Old attribute = ").append(mAtt.dump())
                            .toString());
                    // call the setValue method on it with an Object of this
                    // VsLicense, the
                    // set and attribute handle the license validation.
                    mAtt.setValue(tmpLicense);
                    LOG.log(new StringBuffer().append("New attribute = ").append(mAtt.dump())
                            .toString());
                } else {
                    LOG.log(new StringBuffer().append("License Attribute is null: ").append(
                            tmpLicense.getType()).toString());
                }
            }
            LOG.log(new StringBuffer().append("The licensed set is now : ").append(set.dump())
                    .toString());
        }
        // Determine and set the default workload
        updateDefaultWorkload(association, workloadManager);
        LOG.exit();
        return association;
    }

    /**
     * Returns null when the input is null or when either node name or the relationship type is
     * missing.
     */
    public static VsNodeRelationship convertToRelationship(MxpiNodeRelationship rawRelationship) {
        LOG.enter();
        if (null == rawRelationship) {
            LOG.exit("Relationship is null.");
            return null;
        }
        String src = rawRelationship.getNodeName1();
        String dest = rawRelationship.getNodeName2();
        String relType = rawRelationship.getRelationship();
        LOG.log(new StringBuffer().append("Node Relationship = ").append(src).append("-").append(
                relType).append("-").append(dest).toString());
        VsNodeRelationship vsRelationship = null;
        if (null != src && null != dest && null != relType) {
            vsRelationship = new VsNodeRelationship(src, dest, relType);
        }
        LOG.exit();
        return vsRelationship;
    }

    /**
     * Builds a CMS node from the attributes an association can express; assoc must not be null. An
     * IPAddress attribute is always sent, without a value when the container has no address.
     */
    public static MxpiEZNode convertToMxNode(VsAssociation assoc) {
        LOG.enter();
        VsContainer container = assoc.getContainer();
        MxpiEZNode mxnode = new MxpiEZNode();
        mxnode.setHostname(assoc.getName());
        mxnode.setName(assoc.getName());
        ArrayList atts = new ArrayList();
        MxpiAttribute ip = new MxpiAttribute();
        ip.setName(IPADDRESS_MXATT);
        if (container.getAddress() != null) {
            String address = container.getAddress().getAddress();
            if (address != null) {
                ip.setValue(address);
            }
        }
        atts.add(ip);
        MxpiAttribute dev = new MxpiAttribute();
        dev.setName(DEVICETYPE_MXATT);
        // TODO: this should be VM Host, and not server by default if
        //       the container supports virtualization
        dev.setValue(SERVER_MXTYPE);
        atts.add(dev);
        // dev is already in the list, so changing its value here still takes effect.
        if (container.isA(VsContainer_t.COMPLEX)) {
            // Override to Complex if the appropriate inner type is set
            dev.setValue(COMPLEX_MXTYPE);
        }
        // One DeviceSubType attribute is added per matching type, so a container can emit several;
        // convertToAssociation reads every one back.
        if (container.isA(VsContainer_t.VPAR)) {
            MxpiAttribute tdev = new MxpiAttribute();
            atts.add(tdev);
            tdev.setName(DEVICESUBTYPE_MXATT);
            tdev.setValue(VPAR_MXSUBTYPE);
        }
        if (container.isA(VsContainer_t.NPAR)) {
            MxpiAttribute tdev = new MxpiAttribute();
            atts.add(tdev);
            tdev.setName(DEVICESUBTYPE_MXATT);
            tdev.setValue(NPAR_MXSUBTYPE);
        }
        if (container.isA(VsContainer_t.HPVMGUEST)) {
            MxpiAttribute tdev = new MxpiAttribute();
            atts.add(tdev);
            tdev.setName(DEVICESUBTYPE_MXATT);
            tdev.setValue(VMGUEST_MXSUBTYPE);
        }
        if (container.isA(VsContainer_t.HPVMHOST)) {
            MxpiAttribute tdev = new MxpiAttribute();
            atts.add(tdev);
            tdev.setName(DEVICESUBTYPE_MXATT);
            tdev.setValue(VMHOST_MXSUBTYPE);
        }
        if (container.isA(VsContainer_t.HPVMGUEST) || container.isA(VsContainer_t.HPVMHOST)) {
            // Optionally setting the HPVM HOST and the GUEST UUID
            MxpiAttribute vmh = new MxpiAttribute();
            vmh.setName(HPVM_HOST_MXATT);
            // Containers typed as guest or host by convertToAssociation always have both HPVM
            // attributes, since they are put there with "" defaults.
            vmh.setValue(container.getAttribute(VsContainerAttribute_t.HPVM_HOST)
                    .getAsString(""));
            atts.add(vmh);

            MxpiAttribute vmu = new MxpiAttribute();
            vmu.setName(HPVM_UUID_MXATT);
            vmu.setValue(container.getAttribute(VsContainerAttribute_t.HPVM_UUID)
                    .getAsString(""));
            atts.add(vmu);
        }
        mxnode.setAttributes((MxpiAttribute[]) atts.toArray(new MxpiAttribute[0]));
        LOG.exit();
        return mxnode;
    }

    /**
     * rel must not be null; its fields are copied without checks, so null names pass through.
     */
    public static MxpiNodeRelationship convertToMxRelationship(VsNodeRelationship rel) {
        LOG.enter();
        MxpiNodeRelationship mxRelationship = new MxpiNodeRelationship();
        mxRelationship.setNodeName1(rel.getSourceNode());
        mxRelationship.setNodeName2(rel.getTargetNode());
        mxRelationship.setRelationship(rel.getRelationship());
        LOG.exit();
        return mxRelationship;
    }

    /**
     * Uses the address when present. getByAddress accepts only 4- or 16-byte arrays and throws
     * UnknownHostException otherwise, which falls back to the node name. getCanonicalHostName does
     * a reverse lookup and returns the textual address when no name resolves.
     */
    private static String resolveHostname(String name, byte[] addr) {

        String hostname;
        try {
            if (addr != null) {
                InetAddress inet = InetAddress.getByAddress(addr);
                LOG.debug(new StringBuffer().append("Got node InetAddress: ").append(
                        inet.toString()).toString());
                hostname = inet.getCanonicalHostName();
            } else {
                hostname = name;
            }
        } catch (UnknownHostException exc) {
            // Default by using the name passed in
            hostname = name;
        }

        return hostname;
    }

    /**
     * Determines the default workload of the association's container and sets
     * it on the association.
     * 
     * @param assoc
     * @throws VsRepositoryException
     */
    private static void updateDefaultWorkload(VsAssociation assoc, VsWorkloadManager manager)
            throws VsRepositoryException {
        // Called last by convertToAssociation so the default workload sees the final types,
        // including SRD membership, Windows and the guest-to-server change.
        LOG.enter();
        assoc.setWorkload(manager.determineDefaultWorkload(assoc.getContainer(), true));

        VsWorkloadAttributeSet attributes = assoc.getWorkload().getAttributeSet();
        LOG.log(new StringBuffer().append("CREATED ASSOCIATION ").append(assoc.getName()).append(
                " WITH DEFAULT WORKLOAD ").append(
                attributes.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString())
                .toString());
        LOG.log("with types : ");
        LOG.log(assoc.getContainer().getTypes());
        LOG.exit();
        return;
    }
}
