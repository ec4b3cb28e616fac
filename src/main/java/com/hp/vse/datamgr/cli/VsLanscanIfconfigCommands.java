package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsPciLanDevice;
import com.hp.vse.datamgr.wbem.VsWbemHPVMInternalDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses the output from lanscan -v and ifconfig command and stores
 * and provide the this information to concrete PciLanDevice objects.
 *
 */
public class VsLanscanIfconfigCommands implements HPVM_InternalDataAcquisition {

    private static final VsLog       LOG = VsLog.getInstance(VsLanscanIfconfigCommands.class);

    /**
     * Null unless lanscan executed and exited with 0.
     */
    private List                        netInterfaces;
    /**
     * -1 means lanscan never reported an exit status. It stays -1 when the call did not execute or
     * a property lookup failed, which makes addLanInfo return false.
     */
    private int                         exitValue = -1;
    
    private VsInet inet;
    
    /**
     * Construct a VsLanscanIfconfigCommands class object.  This runs the lanscan
     * command, and collects that output, storing it in the netInterfaces
     * instance variable.  Failures of the remote call are logged.
     *
     * @param inet the host to query
     * @param hints credentials for the host
     * @throws VsCollectionException
     *
     */
    public VsLanscanIfconfigCommands(VsInet inet, VsWbemUserPassword hints) throws VsCollectionException {
        LOG.enter();
        
        // Kept for the ifconfig calls that addLanInfo makes later.
        this.inet = inet;
        
        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeLanscan(inet, hints);

            if (0 == result.getResultValue(0)) {
                this.exitValue = result.getReturnValue(0);
                if (0 == this.exitValue) {
                    String outputText = result.getStdout(0);
                    String[] outputLines = outputText.split("%%%");
                    this.netInterfaces = parseLanscanV(outputLines);
                } else {
                    LOG.log("lanscan call failed, exitValue = " + this.exitValue);
                }
            } else {
                LOG.error("Remote lanscan call execution unsuccessful, reason: " +
                        result.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }

        LOG.exit();
    }

    /**
     * Adds the appropriate information made available to the concrete PciDevice objects from querying this classes outputs.
     * Due to the retrieval of this information requiring the executeion of a command, should that command fail and
     * consequently the object fail to collect that information, it should be indicated to the caller of the metod
     * by a failure return value.
     *
     * @param pciDevice add information to this device
     * @param hints credentials for the host
     * @return boolean false indicates failure
     */
    public boolean addLanInfo(VsPciLanDevice pciDevice, VsWbemUserPassword hints) {
        // Returns false for a null device, missing lanscan data, or no matching interface. It
        // returns true as soon as one interface matches, even if ifconfig fails or its output is
        // unusable, so true does not mean the IP fields were set.
        LOG.enter();

        if (pciDevice == null) {
            LOG.log("pciDevice passed in was null");
            LOG.exit();
            return false;
        }

        // Add information to the provided pciDevice, if we can find a NetInterface match.
        if (exitValue != 0 || netInterfaces == null) {
            LOG.log("exitValue = " + exitValue + "  netInterfaces = " + netInterfaces);
            LOG.exit();
            return false;
        }

        LOG.log("looking at lanscan -v output");
        Iterator netIt = netInterfaces.iterator();

        /* Search for match between pciDevice and the hardware path for the current NetInterface in the netInterfaces list. */
        while (netIt.hasNext()) {
            // Reset for each interface; if it stays empty, this interface did not match.
            String netInterface = "";
            NetInterface netObject = (NetInterface)netIt.next();
            LOG.log("comparing hwPaths: <" + netObject.hwPath + "> and <" + pciDevice.getHwPath() + ">");

            /* If pciDevice doesn't match the hardware path for this netInterface, check for an APA. */
            if (netObject.hwPath.equals(pciDevice.getHwPath())) {
                LOG.log("found matching hwPath");
                pciDevice.setCardIndexNumber(netObject.cardIndexNumber);
                pciDevice.setNetInterface(netObject.interfaceName);
                pciDevice.setMACAddress(netObject.MAC);
                pciDevice.setIsUp(netObject.hwStatus.equals("UP"));
                
                netInterface = netObject.interfaceName;
                pciDevice.setNetInterfaceForIP(netInterface);
            } else if (netObject.lanCards.size() > 0) {
                // Aggregate member cards are searched only when the top-level path does not match.
                LOG.log("looking at cards for aggregate link");
                Iterator netit2 = netObject.lanCards.iterator();

                /*
                 *  Look for cards associated with an aggregate link.  Once the right one has been found set all of its
                 *  values to the appropriate set method.  When satisfied, break free.
                 */
                while (netit2.hasNext()) {
                    NetInterface netObject2 = (NetInterface)netit2.next();
                    LOG.log("comparing <" + netObject2.hwPath + "> and <" + pciDevice.getHwPath() + ">");
                    if (netObject2.hwPath.equals(pciDevice.getHwPath())) {
                        LOG.log("found matching hwPath");
                        // A member card supplies the index, name and MAC (the MAC was copied from
                        // the aggregate by parseLanscanV). The up state and the interface passed
                        // to ifconfig come from the aggregate.
                        pciDevice.setCardIndexNumber(netObject2.cardIndexNumber);
                        pciDevice.setNetInterface(netObject2.interfaceName);
                        pciDevice.setMACAddress(netObject2.MAC);
                        pciDevice.setIsUp(netObject.hwStatus.equals("UP"));
                        pciDevice.setBelongsToApa(true);
                        
                        netInterface = netObject.interfaceName;
                        pciDevice.setNetInterfaceForIP(netInterface);
                        break;
                    }
                }
            }
            
            if (netInterface.equals("")) {
                // Move on to the next interface; only a match runs ifconfig.
                LOG.log("matching netInterface not found");
                continue;
            }
            
            LOG.log("netInterface = " + netInterface);
            
            try {
                VsWbemCLIResult result = callIfconfig(netInterface, hints);

                if (0 == result.getResultValue(0)) {
                    int exitValue = result.getReturnValue(0);
                    if (0 == exitValue) {
                        String outputText = result.getStdout(0);
                        String[] ifconfigOutputLines = outputText.split("%%%");
                        
                        /* Be sure we have what we expect or give up. */
                        if (ifconfigOutputLines.length != 2) {
                            // Exactly two output lines are expected; any other count returns true
                            // with the IP fields unset.
                            LOG.log("ifconfig output contained unexpected number of lines, ignored");
                            LOG.exit();
                            return true;
                        }
                        
                        String[] ifconfigOutputAttributeList = ifconfigOutputLines[1].trim().split("\\s+");
                        
                        if (ifconfigOutputAttributeList.length < 6) {
                            LOG.log("Line of ifconfig output did not contain enough fields.");
                        } else {
                            // Tokens 1, 3 and 5 are taken as address, mask and broadcast; the
                            // tokens between them are not checked.
                            pciDevice.setIPAddress(ifconfigOutputAttributeList[1]);
                            pciDevice.setSubnetMask(ifconfigOutputAttributeList[3]);
                            pciDevice.setBroadcast(ifconfigOutputAttributeList[5]);
                        }
                    } else {
                        LOG.log("call to ifconfig failed");
                        LOG.exit();
                        return true;
                    }
                } else {
                    // Execution failures and caught exceptions fall through to return true, the
                    // same as success.
                    LOG.error("Remote ifconfig call execution unsuccessful, reason: " +
                        result.getResultValue(0) + ".");
                }
            } catch (VsPropertyNotFoundException e) {
                LOG.exception(e);
            } catch (VsInvalidPropertyTypeException e) {
                LOG.exception(e);
            } catch (VsCollectionException e) {
                LOG.exception(e);
            }

            // Only the first matching interface is processed.
            LOG.exit();
            return true;
        }

        LOG.exit();
        return false;
    }

    /**
     * Call the ifconfig command to gather IP information to be added to the lan object.
     *
     * @param netInterface string containing the name of the netInterface to query via the ifconfig comman
     * @param hints credentials for the host
     * @return the result of the remote ifconfig call
     * @throws VsCollectionException thrown if the net interface is null.
     */
    private VsWbemCLIResult callIfconfig(String netInterface, VsWbemUserPassword hints) throws VsCollectionException {
        LOG.enter();
        VsWbemCLIResult result = null;

         if (netInterface == null) {
            LOG.log("net interface passed in was null");
            LOG.exit();
            throw new VsCollectionException();
        }

        result = VsWbemHPVMInternalDataCollector.invokeIfconfig(this.inet, netInterface, hints);
        
        LOG.exit();
        
        return result;
    }

    /**
     * Parse the output of lanscan -v.
     *
     * @param table the strings output from the lanscan -v command.
     * @return List a list of NetInterface objects representing the output of the lanscan -v command
     */
    private List parseLanscanV(String[] table) {
        LOG.enter();
        List netInterfaceList = new ArrayList();
        int i = 0;

        // Skip the column header info
        while (i < table.length-1) {
            
            // Each pass skips three lines. On the first pass this skips the column header, so the
            // first entry is read at index 3. Later passes skip from wherever the previous block
            // stopped, normally its "-----" line.
            i += 3;
            if (i >= table.length) {
                LOG.log("Skipped expected header, but now out of lines.  Stopping parse.");
                break;
            }

            String[] lanscanStr = table[i].split("\\s+");
            // Fewer than 8 tokens ends the whole parse rather than skipping the line. A leading
            // blank counts as an empty first token.
            if (lanscanStr.length<8) {
                LOG.log("Line contains unexpected number of components.  Stopping parse.");
                break;
            }

            // Tokens 0 to 5 are the hardware path, MAC, card index, status, interface name and
            // snap. Token 7 is compared with "ETHER" below.
            NetInterface netInter = new NetInterface(lanscanStr[0], lanscanStr[1], lanscanStr[2], lanscanStr[3], lanscanStr[4], lanscanStr[5]);

            /*
             * We could have a few lines to cover a part of the lanscan -v, so we just
             * skip those lines.  Since there will be "-----" between cards, that's a good
             * place to stop, although this could still be a APA line for the drivers.
             */
            while (i < table.length -1 && !table[i].startsWith("hp_apa") && !table[i].startsWith("-----")) i++;

            /* Confirm we've finished the previous block or aggregate link. */
            if (table[i].startsWith("-----")) {
                // The scan starts on the entry line itself and stops at "-----", at an "hp_apa"
                // line, or at the last line, so table[i] stays in range. Only blocks ending at
                // "-----" get the ETHER check; a non-ETHER entry is dropped, and i stays on the
                // separator for the next skip.
                if (!lanscanStr[7].equals("ETHER")) {
                    LOG.log("Non-ETHER card found.  Continuing loop.");
                    continue;
                }
            }

            /* If this net interface represents an aggregate link add all the cards associated with that link to the appropriate data fields. */
            if (table[i].startsWith("hp_apa") && i < table.length-1 && table[i+1].startsWith(".....")) {
                // An "hp_apa" line followed by "....." starts an aggregate. Four lines are skipped
                // to reach the member lines, which run to the next "-----" or the end of output.
                // Members keep their own path, index, status, name and snap but take the
                // aggregate's MAC. Lines with fewer than 5 tokens are logged and dropped.
                LOG.log("In an APA");

                i += 4;
                while (i <= table.length-1 && !table[i].startsWith("-----")) {
                    String[] pLine = table[i].split("\\s+");
                    if (pLine.length >= 5) {
                        NetInterface netInter2 = new NetInterface(pLine[0], lanscanStr[1], pLine[1], pLine[2], pLine[3], pLine[4]);
                        netInter.lanCards.add(netInter2);
                    } else {
                        LOG.log("Line did not contain the expected number of components to be LAN card.");
                    }
                    i++;
                }
            }
            netInterfaceList.add(netInter);
        }

        LOG.exit();
        return netInterfaceList;
    }

    /**
     * Groups the properties of one net interface entry from lanscan.
     */
    class NetInterface {

        /**
         * Fields default to "" rather than null. lanCards holds member cards only for an aggregate
         * and is empty otherwise.
         */
        public List lanCards = new ArrayList();

        public String hwPath = "";
        public String MAC = "";
        public String cardIndexNumber = "";
        public String hwStatus = "";
        public String interfaceName = "";
        public String snap = "";

        public NetInterface(String expandedhw, String hweaddress, String cardIndex, String status, String interfaceNameIn, String snapIn) {
            this.hwPath = expandedhw;
            this.MAC = hweaddress;
            this.cardIndexNumber = cardIndex;
            this.hwStatus = status;
            this.interfaceName = interfaceNameIn;
            this.snap = snapIn;
        }
    }

}
