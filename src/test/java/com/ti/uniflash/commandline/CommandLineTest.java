/*
 * Builds uniflash command lines, runs each in a fresh JVM and checks only the merged console text
 * and the files that land under a per-test folder given as the com port. run launches the process
 * and returns everything it printed; runSession adds the example session's arguments first. A
 * test's extra arguments come after those, so a second -setOptions follows the default one. The
 * com folder is its flash: programmed files appear at paths such as sys/mcuimg.bin below it.
 */
package com.ti.uniflash.commandline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program in a child JVM (its state is meant for one run a process) on the example
 * session, with a device folder of its own.
 */
public class CommandLineTest
{
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so every test starts
	 * with an empty device folder.
	 */
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	private File mDevice;


	@Before
	public void createDevice() throws Exception
	{
		mDevice = mTemp.newFolder("device");
	}


	/**
	 * Uses the java binary of the running JVM and the test's own class path to start CommandLine.
	 * Merging stderr into stdout lets error lines show up in the returned text. The output is read
	 * to the end before waitFor, so the child cannot stall on a full pipe. The exit code is
	 * ignored: tests judge by text alone.
	 */
	private String run(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), CommandLine.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}


	/**
	 * The com option here comes before any caller arguments, so a caller's later "-setOptions
	 * com=..." is the one the tests expect to take effect.
	 */
	private String runSession(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList("-dependencyPath", "dependencies",
				"-config", "example/session.properties", "-setOptions", "com=" + mDevice));
		command.addAll(Arrays.asList(args));
		return run(command.toArray(new String[0]));
	}


	/**
	 * A relative path resolves against the working directory, so paths like example/files/... need
	 * the project root as the current directory.
	 */
	private byte[] read(String path) throws Exception
	{
		return Files.readAllBytes(new File(path).toPath());
	}


	@Test
	public void helpPrintsUsage() throws Exception
	{
		String output = run("-help");
		assertTrue(output.contains("Usage: uniflash"));
		assertTrue(output.contains(" -operation <opCode1> ... <opCodeN>"));
	}


	@Test
	public void configPrintsDeviceInterfaceAndUserSettings() throws Exception
	{
		String output = runSession();
		assertTrue(output.contains("> Device: SimpleLink Wifi CC3100/CC3200"));
		assertTrue(output.contains("> Interface: UART"));
		assertTrue(output.contains("> User setting [com]: " + mDevice));
		assertFalse(output.contains("ERROR"));
	}


	@Test
	public void runsWithoutDependencyPath() throws Exception
	{
		// Without -dependencyPath the run is still expected to reach the final disconnect.
		String output = run("-config", "example/session.properties", "-setOptions", "com=" + mDevice, "-operation", "getVersion");
		assertTrue(output.contains("INFO: Disconnected from the device"));
	}


	@Test
	public void unreadableConfigEndsInUnsupportedDevice() throws Exception
	{
		// none.properties is never created. SessionHandler then prints its read error and keeps an
		// empty session, so no device is known and the run ends with the unsupported-device error.
		String output = run("-dependencyPath", "dependencies", "-config", mTemp.getRoot() + "/none.properties");
		assertTrue(output.contains("Could not read the config file"));
		assertTrue(output.contains("> ERROR: Unsupported device."));
	}


	@Test
	public void setOptionsWinOverTheConfig() throws Exception
	{
		String output = runSession("-setOptions", "device=CC2640", "interface=JTAG");
		assertTrue(output.contains("> Device: CC2640"));
		assertTrue(output.contains("> Interface: JTAG"));
		assertTrue(output.contains("> ERROR: Unsupported device."));
	}


	@Test
	public void listsOperationsAndOptionsInCommandLineOrder() throws Exception
	{
		String output = runSession("-listOperations", "-listOptions");
		assertTrue(output.contains("   * servicePackUpdate\t- Apply a service pack bundle to the device"));
		assertTrue(output.indexOf("Available Operations") < output.indexOf("Available Options"));
	}


	@Test
	public void getVersionConnectsReportsAndDisconnects() throws Exception
	{
		String output = runSession("-operation", "getVersion");
		assertTrue(output.contains("INFO: Connected to the device at " + mDevice));
		assertTrue(output.contains("INFO: Bootloader version: "));
		assertTrue(output.contains("INFO: Service pack: none"));
		assertTrue(output.contains("INFO: Disconnected from the device"));
	}


	@Test
	public void formatEmptiesTheFlashWithTheGivenOptions() throws Exception
	{
		new File(mDevice, "sys").mkdir();
		Files.write(new File(mDevice, "sys/old.bin").toPath(), new byte[] { 1 });

		// alert is not set, and Boolean.parseBoolean(null) is false, which is why the message
		// expects "alert false". The old file under sys must be gone afterwards, and so must the
		// sys folder itself.
		String output = runSession("-setOptions", "capacity=2MB", "secure=true", "-operation", "format");
		assertTrue(output.contains("INFO: Formatted the flash: capacity 2MB, secure true, alert false"));
		assertEquals(0, mDevice.list().length);
	}


	@Test
	public void programWritesEachTemplateFile() throws Exception
	{
		// Each file element of the example template is copied from its url attribute to a path of
		// the same name under the device folder.
		runSession("-operation", "program");
		assertArrayEquals(read("example/files/mcuimg.bin"), read(mDevice + "/sys/mcuimg.bin"));
		assertArrayEquals(read("example/files/index.html"), read(mDevice + "/www/index.html"));
	}


	@Test
	public void servicePackUpdateWritesTheServicePack() throws Exception
	{
		// getVersion runs after the update in the same process, so it finds the written file and
		// reports its CRC32 instead of "none".
		String output = runSession("-setOptions", "spPath=example/servicepack.ucf", "-operation", "servicePackUpdate", "getVersion");
		assertArrayEquals(read("example/servicepack.ucf"), read(mDevice + "/sys/servicepack.ucf"));
		assertTrue(output.contains("INFO: Service pack: CRC32 "));
	}


	@Test
	public void unsupportedOperationCancelsTheRestWithoutConnecting() throws Exception
	{
		// erase is not one of the names BaseCommandFactory accepts. The run is cancelled before
		// any connect, so getVersion never runs.
		String output = runSession("-operation", "erase", "getVersion");
		assertTrue(output.contains("> Unsupported operation: erase"));
		assertTrue(output.contains("Error executing operation (erase). Command cancelled!"));
		assertFalse(output.contains("Connected"));
	}


	@Test
	public void unsupportedArgumentsStopParsing() throws Exception
	{
		assertTrue(run("-erase").contains("Error: Unsupported command line argument."));
		// An empty argument is rejected the same way as an unknown option.
		assertTrue(run("").contains("Error: Unsupported command line argument."));
	}


	@Test
	public void firstFailureCancelsTheRestAndStillDisconnects() throws Exception
	{
		// program succeeds, but the query for the service pack's url finds no value, so the write
		// fails. format never starts, yet the disconnect still happens and the file written by
		// program stays on the device.
		String output = runSession("-operation", "program", "servicePackUpdate", "format");
		assertTrue(output.contains("ERROR: No file given for /sys/servicepack.ucf"));
		assertTrue(output.contains("Error executing operation (servicePackUpdate). Command cancelled!"));
		assertTrue(output.contains("INFO: Disconnected from the device"));
		assertFalse(output.contains("Executing operation: format"));
		assertTrue(new File(mDevice, "sys/mcuimg.bin").isFile());
	}


	@Test
	public void missingDeviceFolderFailsToConnect() throws Exception
	{
		// The later com option names a folder that does not exist. Connect fails, so no disconnect
		// message is expected.
		String output = runSession("-setOptions", "com=" + mDevice + "/none", "-operation", "getVersion");
		assertTrue(output.contains("ERROR: No device found at com port: " + mDevice + "/none"));
		assertTrue(output.contains("Command cancelled!"));
		assertFalse(output.contains("Disconnected"));
	}


	@Test
	public void invalidTemplateFailsProgram() throws Exception
	{
		File templates = mTemp.newFolder("session", "templates");
		// The schema check in ConfigurationFilesParser is expected to reject a template that holds
		// a folder element and no file elements. program then reports "Cannot read the template"
		// and returns -1, before anything is written.
		Files.write(new File(templates, "CC3xxx_template.xml").toPath(), "<template><folder name=\"/sys\"/></template>".getBytes());

		// getFiles appends templates/CC3xxx_template.xml itself, so sessionDir must be the parent
		// of the templates folder.
		String output = runSession("-setOptions", "sessionDir=" + templates.getParent(), "-operation", "program");
		assertTrue(output.contains("ERROR: Cannot read the template: "));
		assertTrue(output.contains("Error executing operation (program). Command cancelled!"));
		assertEquals(0, mDevice.list().length);
	}
}
