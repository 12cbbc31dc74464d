package com.beldetia.descriptors.common.util;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility to handle {@link ServiceLoader}.
 */
public final class ServiceUtil {
    private static final Log LOG = LogFactory.getLog(ServiceUtil.class);
    
    private ServiceUtil() {}
    
    /**
     * Load a service for a given service class.
     * If there is no provider for the given class, a 
     * {@link ServiceConfigurationError} exception is thrown.
     * Depending on the {@code ensureSingle} parameter, a sofisticated check 
     * for implementations is performed, throwing the same exception when
     * multiple providers are found. This might cause the loading of the 
     * underlying services, thus may be slow, and should be considered only 
     * when multiple divers is present in the classpath.
     * @param <S>
     * @param service
     * @param ensureSingle
     * @return 
     */
    public static <S> S loadService(Class<S> service, boolean ensureSingle) throws ServiceConfigurationError {
        if(LOG.isDebugEnabled()) {
            LOG.debug("Load service for " + service.getName());
        }
        
        final ServiceLoader<S> loader = ServiceLoader.load(service);
        final Iterator<S> it = loader.iterator();
        if(!it.hasNext()) {
            if(LOG.isErrorEnabled()) {
                LOG.error("No service found for " + service.getName());
            }
            throw new ServiceConfigurationError("No service found for " + 
                    service.getName());
        }
        
        // First service found, this will be returned
        final S ret = it.next();
        if(LOG.isDebugEnabled()) {
            LOG.debug("Service found: " + ret.getClass().getName());
        }
        
        if(ensureSingle) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("Ensure no more implementation found");
            }
            
            // If more services present, throw exception
            if(it.hasNext()) {
                final StringBuilder msg = new StringBuilder();
                msg.append("Multiple services found for ");
                msg.append(service.getName());
                msg.append(": ");
                msg.append(ret.getClass().getName());
                msg.append(" and ");
                msg.append(it.next().getClass().getName());
                throw new ServiceConfigurationError(msg.toString());
            }
        }
        
        return ret;
    }
    
    /**
     * Checks if a service is available in the classpath. 
     * @param <S>
     * @param service
     * @return true if service available, false otherwise
     * @throws ServiceConfigurationError if loading the service results in an exception
     */
    public static <S> boolean isServiceAvailable(Class<S> service) throws ServiceConfigurationError {
        if(LOG.isDebugEnabled()) {
            LOG.debug("Check service: " + service.getName());
        }
        
        final ServiceLoader<S> loader = ServiceLoader.load(service);
        final Iterator<S> it = loader.iterator();
        if(it.hasNext()) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("Sevice found");
            }
            return true;
        } else {
            if(LOG.isDebugEnabled()) {
                LOG.debug("Service not found");
            }
            return false;
        }
    }
}
