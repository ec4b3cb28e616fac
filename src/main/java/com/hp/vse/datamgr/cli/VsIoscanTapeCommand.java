package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsPciStorageDevice;
import com.hp.vse.datamgr.wbem.VsTapeDevice;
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

public class VsIoscanTapeCommand implements HPVM_InternalDataAcquisition {

	private static final VsLog LOG = VsLog.getInstance(VsIoscanTapeCommand.class);

	public VsIoscanTapeCommand() {

	}

	/**
	 * Gets the tape devices of a host from a remote ioscan call and links
	 * each one to its storage adaptors.
	 * 
	 * @param inet
	 * @param storageDevices
	 * @param deviceFiles
	 * @param hints
	 * @return List of tape device we found.
	 * @throws VsCollectionException
	 */

	public static List getTapeDevices(VsInet inet, List storageDevices,
			List deviceFiles, VsWbemUserPassword hints)
			throws VsCollectionException {
		LOG.enter();
		// Stays null unless parsing ran; it is replaced below by an empty list, so callers never
		// get null.
		List tapeDevices = null;

		try {
			VsWbemCLIResult result = VsWbemHPVMInternalDataCollector
					.invokeIoscanTape(inet, hints);

			if (0 == result.getResultValue(0)) {
				int exitValue = result.getReturnValue(0);
				if (0 == exitValue) {
					String outputText = result.getStdout(0);
					String[] outputLines = outputText.split("%%%");
					tapeDevices = parseIoscanTape(outputLines, storageDevices,
							deviceFiles);
				} else {
					LOG.log("Remote ioscan call to get tapes failed when executed");
				}
			} else {
				LOG.error("Remote ioscan call to get tapes execution unsuccessful, reason: "
						+ result.getResultValue(0) + ".");
			}
		} catch (VsPropertyNotFoundException e) {
			LOG.exception(e);
		} catch (VsInvalidPropertyTypeException e) {
			LOG.exception(e);
		}

		if (tapeDevices == null) {
			tapeDevices = new ArrayList(0);
		}

		LOG.exit();

		return tapeDevices;
	}

	/**
	 * Parse the ioscan command output to create list of tape devices.
	 * 
	 * @param ioscanOutput
	 * @param storageDeviceList
	 * @param deviceFiles
	 * @return List of tape device parsed using ioscan call.
	 */

	private static List parseIoscanTape(String[] ioscanOutput,
			List storageDeviceList, List deviceFiles) {
		LOG.enter();
		int deviceType = -1;
		String hardwarePath = "";
		List tapeDevices = new ArrayList();
		int i = 0;

		while (i < ioscanOutput.length) {
			// Same layout as the disk parse: a 19-field header line containing ':', followed by
			// device-file lines without one. Here every valid header produces a tape device, with
			// no matching against an existing list.
			String[] ioscanStr = ioscanOutput[i++].split(":");
			if (ioscanStr.length != 19) { // there are bad lines
				LOG.log("ioscan output line does not contain enough fields -- skipping");
				continue;
			}
			
			hardwarePath = ioscanStr[10];
			String[] deviceTypeSubstring = ioscanStr[11].split("\\s+");
			// A non-numeric first token in field 11 throws NumberFormatException, which this class
			// does not catch.
			deviceType = Integer.parseInt(deviceTypeSubstring[0]);

			/* Read character device lines and store in characterDeviceFiles. */
			List characterDeviceFiles = new ArrayList();
			List passThroughDeviceFiles = new ArrayList();
			List discoverySubstringsList = new ArrayList();

			while (i < ioscanOutput.length) {

				String lineString = ioscanOutput[i].trim();

				// See if we've got a ":" in the line; new device.
				if (-1 != lineString.indexOf(":")) {
					break;
				}

				String[] discoverySubstrings = lineString.split("\\s+");

				/* Add entry(ies) to the collections of character devices. */
				for (int index = 0; index < discoverySubstrings.length; index++) {
					// Every token is recorded for the tape device, whether or not it appears in
					// deviceFiles.
					discoverySubstringsList.add(discoverySubstrings[index]);
					if (deviceFiles.contains(discoverySubstrings[index])) {
						characterDeviceFiles.add(discoverySubstrings[index]);
					}

					// add the pass-through devices
					if (discoverySubstrings[index].matches("^/dev/rmt/.+BEST$")) {
						// The pass-through name is the text between the last '/' and the last
						// "BEST", re-rooted under /dev/rscsi: "/dev/rmt/c4t0d0BEST" gives
						// "/dev/rscsi/c4t0d0". It is kept only if it is in deviceFiles, and
						// duplicates are not removed.
						String newFileName = discoverySubstrings[index].substring(discoverySubstrings[index].lastIndexOf("/") + 1, 
											 discoverySubstrings[index].lastIndexOf("BEST"));
						newFileName = "/dev/rscsi/" + newFileName;
						if (deviceFiles.contains(newFileName)) {
							passThroughDeviceFiles.add(newFileName);
						}
					}
				}

				i++;
			}

			// Collecting all the hwpaths with intercardWrap info.
			String ioscanStrHwpathArray[] = ioscanStr[10].split(",");
			// Field 10 may hold several comma-separated hardware paths. The device gets all of
			// them, while the setters below key on the unsplit field.
			VsTapeDevice tapedevice = new VsTapeDevice(ioscanStrHwpathArray,
					(String[]) discoverySubstringsList
							.toArray(new String[0]), ioscanStr[17]);
			/*
			 * Let's loop through the storageDevice list and match the adapter
			 * which has the HWPATH prefix to the tapedevice hwpath list.
			 */
			// adding all the adaptors to the tape device
			addAdaptors(tapedevice, storageDeviceList);

			/* Now, create the array and to set the array for the character devices */		
			String[] characterDevicesArray =  (String[]) characterDeviceFiles.toArray(new String[0]);
			
			tapedevice.setCharDeviceFiles(characterDevicesArray, hardwarePath);
			tapedevice.setPassThroughDeviceFiles((String[]) passThroughDeviceFiles.toArray(new String[0]), hardwarePath);

			LOG.log("setting character device files for hwPath: " + hardwarePath
					+ "  ->");
			for (int charIndex = 0; charIndex < characterDevicesArray.length; ++charIndex) {
				LOG.log("\t" + characterDevicesArray[charIndex]);
			}

			// add the scsi type
			tapedevice.setScsiType(deviceType);
			tapeDevices.add(tapedevice);
		}

		LOG.exit();
		return tapeDevices;
	}

	/**
	 * Adds to the tape device the first storage device whose hardware path
	 * prefixes each of the tape's hardware paths.
	 *
	 * @param tapedevice
	 * @param storageDeviceList
	 */
	private static void addAdaptors(VsTapeDevice tapedevice,
			List storageDeviceList) {
		LOG.enter();
		String[] hwPaths = tapedevice.getHwPaths();
		for (int i = 0; i < hwPaths.length; i++) {
			Iterator iterator = storageDeviceList.iterator();

			while (iterator.hasNext()) {
				VsPciStorageDevice storageDevice = (VsPciStorageDevice) iterator
						.next();

				// This is a plain string prefix test. For each tape path, only the first matching
				// storage device in list order is added, and the same adaptor is added again for
				// every path it prefixes.
				if (hwPaths[i].startsWith(storageDevice.getHwPath())) {
					tapedevice.addAdaptor(storageDevice);
					break;
				}
			}
		}
		LOG.exit();
	}

}
