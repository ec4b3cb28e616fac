/*
 * Collects one HP-UX virtual partition's configuration over WBEM and turns each CIM property into
 * a container attribute. collect() gets credentials for the association from the session's data
 * importer and connects to the container's address. It enumerates HPUX_VParLocalPartition in the
 * vPar namespace, follows the first result's PartComponent reference with getInstance, and reads
 * the partition's properties one by one. Boot-path and CLM/ILM properties are read only when their
 * flag properties are true. A WBEM, type or missing-property failure, except a missing
 * IsAutoSearch, ends collection as VsCollectionException, and an opened connection is closed
 * either way.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.vpar.HPUX_VParPartition;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import org.snia.wbem.cim.CIMObjectPath;

public class VsVParPartition implements HPUX_VParPartition
{
    private static final VsLog LOG = VsLog.getInstance( VsVParPartition.class );
    /**
     * Used twice: for the enumeration, and set onto the referenced path so that getInstance
     * queries the same namespace.
     */
    private static final String VPAR_NAME_SPACE = "root/cimv2/vpar";

    /**
     * Supplies the container, its address and attribute set, and the key used to fetch WBEM
     * credentials.
     */
    private final VsAssociation association;
    /**
     * Gives access to the data importer that supplies credentials; it is not checked, so a null
     * here fails only inside collect().
     */
    private final VsSessionObjFactory mySessionObjs;

    public VsVParPartition( VsAssociation association,
                            VsSessionObjFactory sessionObjs )
    {
        // The assert runs only when assertions are enabled; otherwise a null association is stored
        // and fails at the first collect().
        assert null != association;

        this.association = association;
        mySessionObjs = sessionObjs;
    }

    /**
     * Each call opens and closes its own connection, so calls don't share WBEM state.
     */
    public void collect() throws VsCollectionException
    {
        LOG.enter();

        // Seeded from the container's current attribute set; each block below puts one attribute
        // into it.
        VsMutableAttributeSet updatedAttributes =
                        new VsMutableAttributeSet( association.getContainer()
                                        .getAttributeSet() );

        // Declared outside the try so the finally block can reach it; it stays null if anything
        // before the assignment throws, and then nothing is closed.
        VsWbemConnection connection = null;
        try
        {
            VsContainer container = association.getContainer();
            VsInet address = container.getAddress();

            // A null address is only logged; the connection is still attempted with it.
            if ( null == address )
            {
                LOG.log( "Address for " + association.getName() +
                         " was null." );
            }

            // These stay null when the importer has no credentials for this association, and the
            // connection is then opened with a null user and password.
            String user = null;
            String password = null;

            VsWbemUserPassword wbemUserPassword;

            wbemUserPassword =
                            mySessionObjs.getDataImporter().getWbemCredentials(
                                            association );
            if ( null != wbemUserPassword )
            {
                user = wbemUserPassword.getUser();
                password = wbemUserPassword.getPassword();
            }

            connection =
                            new VsWbemConnection( address, user, password );

            // The enumerated instance is not the partition itself; the partition is reached
            // through its PartComponent reference below.
            VsWbemResult [] instances =
                            connection.enumerateInstances( "HPUX_VParLocalPartition",
                                                           VPAR_NAME_SPACE );
            // Exactly one local partition is expected; with assertions disabled, only the first
            // element is used.
            assert 1 == instances.length;
            VsWbemResult vPar = instances[0];

            CIMObjectPath vParPath = vPar.getCIMObjectPath( "PartComponent" );
            // The reference is given the vPar namespace before the lookup, so getInstance searches
            // where the enumeration did.
            vParPath.setNameSpace( VPAR_NAME_SPACE );

            VsWbemResult vParInfo = connection.getInstance( vParPath );

            VsMutableAttribute attribute;

            // Scratch locals reused by every block below; each block creates a fresh attribute, so
            // no value carries over from one block to the next.
            String value = null;
            boolean boolValue;
            int intValue;
            long longValue;
            String[] stringArray;
            long[] longArray;

            // Each block follows one pattern: a new attribute keyed by a VsContainerAttribute_t
            // name, a typed read of the matching CIM property, then putAttribute. A missing
            // property throws VsPropertyNotFoundException and aborts the whole collection, even
            // though earlier attributes are already in updatedAttributes.
            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParName );
            value = vParInfo.getString( "Name" );
            attribute.setValue( value );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParVParName );
            value = vParInfo.getString( "VParName" );
            attribute.setValue( value );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParStatus );
            value = vParInfo.getString( "Status" );
            attribute.setValue( value );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParIsStatic );
            boolValue = vParInfo.getBoolean( "IsStatic" );
            attribute.setValue( boolValue );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParIsAutoboot );
            boolValue = vParInfo.getBoolean( "IsAutoboot" );
            attribute.setValue( boolValue );
            updatedAttributes.putAttribute( attribute );

            try
            {
                // Unlike every other read, a missing IsAutoSearch is caught right here; the new
                // attribute is dropped without being put, and the remaining properties are still
                // read.
                attribute = new VsMutableAttribute( VsContainerAttribute_t.VParIsAutoSearch );
                boolValue = vParInfo.getBoolean( "IsAutoSearch" );
                attribute.setValue( boolValue );
                updatedAttributes.putAttribute( attribute );
            }
            catch ( VsPropertyNotFoundException ex )
            {
                //IsAutoSearch may be missing; log it and go on.
                LOG.exception( ex );
            }

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParKernelPath );
            value = vParInfo.getString( "KernelPath" );
            attribute.setValue( value );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParBootOptions );
            value = vParInfo.getString( "BootOptions" );
            attribute.setValue( value );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParMinimumProcessorCount );
            intValue = vParInfo.getInt( "MinimumProcessorCount" );
            attribute.setValue( intValue );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParMaximumProcessorCount );
            intValue = vParInfo.getInt( "MaximumProcessorCount" );
            attribute.setValue( intValue );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParProcessorsBoundByUser );
            // Processor and I/O path lists are read as String arrays and stored as whole arrays.
            stringArray = vParInfo.getStringArray( "ProcessorsBoundByUser" );
            attribute.setValue( stringArray );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParProcessorsBoundByMonitor );
            stringArray = vParInfo.getStringArray( "ProcessorsBoundByMonitor" );
            attribute.setValue( stringArray );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParUnboundProcessors );
            stringArray = vParInfo.getStringArray( "UnboundProcessors" );
            attribute.setValue( stringArray );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParIOPaths );
            stringArray = vParInfo.getStringArray( "IOPaths" );
            attribute.setValue( stringArray );
            updatedAttributes.putAttribute( attribute );

            // IOBootPath is read only when this flag is true, so a partition without a boot path
            // neither fails nor gets a VParIOBootPath attribute.
            boolValue = vParInfo.getBoolean( "IsIOBootPathSet" );
            if ( boolValue )
            {
                attribute = new VsMutableAttribute( VsContainerAttribute_t.VParIOBootPath );
                value = vParInfo.getString( "IOBootPath" );
                attribute.setValue( value );
                updatedAttributes.putAttribute( attribute );
            }

            // The alternate boot path follows the same rule: when the flag is false,
            // AlternateIOBootPath is never read and no attribute is put.
            boolValue = vParInfo.getBoolean( "IsAlternateIOBootPathSet" );

            if ( boolValue )
            {

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParAlternateIOBootPath );
                value = vParInfo.getString( "AlternateIOBootPath" );
                attribute.setValue( value );
                updatedAttributes.putAttribute( attribute );

            }

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParMemoryAddresses );
            // Address and amount arrays are read with getUnsignedLongArray into long[] and stored
            // as two separate attributes.
            longArray = vParInfo.getUnsignedLongArray( "MemoryAddresses" );
            attribute.setValue( longArray );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParMemoryAmounts );
            longArray = vParInfo.getUnsignedLongArray( "MemoryAmounts" );
            attribute.setValue( longArray );
            updatedAttributes.putAttribute( attribute );

            attribute = new VsMutableAttribute( VsContainerAttribute_t.VParMemorySize );
            longValue = vParInfo.getUnsignedLong( "MemorySize" );
            attribute.setValue( longValue );
            updatedAttributes.putAttribute( attribute );

            attribute =
                            new VsMutableAttribute( VsContainerAttribute_t.VParHasCLMandILMInformation );
            // The flag itself is always stored, whether it is true or false, before it decides
            // whether the detail below is read.
            boolValue = vParInfo.getBoolean( "HasCLMandILMInformation" );
            attribute.setValue( boolValue );
            updatedAttributes.putAttribute( attribute );

            // When true, twelve more attributes are read: six ILM and six CLM. Each group has user
            // and monitor address and amount arrays plus a total and a granularity, and any one
            // that is missing aborts collection.
            if ( boolValue )
            {
                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMUserMemoryAddresses );
                longArray = vParInfo.getUnsignedLongArray( "ILMUserMemoryAddresses" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMUserMemoryAmounts );
                longArray = vParInfo.getUnsignedLongArray( "ILMUserMemoryAmounts" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMMonitorMemoryAddresses );
                longArray = vParInfo.getUnsignedLongArray( "ILMMonitorMemoryAddresses" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMMonitorMemoryAmounts );
                longArray = vParInfo.getUnsignedLongArray( "ILMMonitorMemoryAmounts" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMTotalMemory );
                longValue = vParInfo.getUnsignedLong( "ILMTotalMemory" );
                attribute.setValue( longValue );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParILMGranularity );
                longValue = vParInfo.getUnsignedLong( "ILMGranularity" );
                attribute.setValue( longValue );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMUserMemoryAddresses );
                longArray = vParInfo.getUnsignedLongArray( "CLMUserMemoryAddresses" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMUserMemoryAmounts );
                longArray = vParInfo.getUnsignedLongArray( "CLMUserMemoryAmounts" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMMonitorMemoryAddresses );
                longArray = vParInfo.getUnsignedLongArray( "CLMMonitorMemoryAddresses" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMMonitorMemoryAmounts );
                longArray = vParInfo.getUnsignedLongArray( "CLMMonitorMemoryAmounts" );
                attribute.setValue( longArray );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMTotalMemory );
                longValue = vParInfo.getUnsignedLong( "CLMTotalMemory" );
                attribute.setValue( longValue );
                updatedAttributes.putAttribute( attribute );

                attribute =
                                new VsMutableAttribute( VsContainerAttribute_t.VParCLMGranularity );
                longValue = vParInfo.getUnsignedLong( "CLMGranularity" );
                attribute.setValue( longValue );
                updatedAttributes.putAttribute( attribute );

            }

        }
        catch ( VsInvalidPropertyTypeException e )
        {
            // Each catch logs the cause and calls LOG.exit(), because the throw skips the exit at
            // the end of the method. It then wraps the cause in VsCollectionException, and the
            // finally block still runs afterwards.
            LOG.exception( e );
            LOG.exit();
            throw new VsCollectionException( e );
        }
        catch ( VsWbemException e )
        {
            LOG.exception( e );
            LOG.exit();
            throw new VsCollectionException( e );
        }

        catch ( VsPropertyNotFoundException e )
        {
            LOG.exception( e );
            LOG.exit();
            throw new VsCollectionException( e );
        }
        finally
        {
            // Closes an opened connection whether collection succeeds or throws.
            if ( null != connection )
            {
                connection.close();
            }
        }

        // Reached only on success; the failure paths call LOG.exit() themselves.
        LOG.exit();
    }
}
