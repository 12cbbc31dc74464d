package com.beldetia.apidiscovery.util;

import com.google.common.annotations.Beta;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for ServiceLoaders
 */
@Beta
public final class ServiceUtil {

    private static final Log LOG = LogFactory.getLog(ServiceUtil.class);

    private ServiceUtil() {
    }

    /**
     * Loads the first service implementation for the service.
     *
     * @param <S> provided parametrized class name
     * @param service The service api class definition
     * @param ensureSingle whether to ensure that only one implementation exists
     * @return the first service implementation
     *
     * @throws ServiceConfigurationError No service or multiple services found
     * 
     * @see ServiceLoader
     */
    public static <S> S loadService(Class<S> service,
            boolean ensureSingle) throws ServiceConfigurationError {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Load service for " + service.getName());
        }
        ServiceLoader<S> loader = ServiceLoader.load(service);
        Iterator<S> it = loader.iterator();

        if (!it.hasNext()) {
            if (LOG.isErrorEnabled()) {
                LOG.error("No service found for " + service.getName());
            }
            throw new ServiceConfigurationError("No service found for "
                    + service.getName());
        }
        S ret = it.next();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Service found: " + ret.getClass().getName());
        }

        if (ensureSingle) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Ensure no more implementation found");
            }
            if (it.hasNext()) {
                StringBuilder msg = new StringBuilder();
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
     * Checks whether an implementation for a service exists.
     *
     * @param <S> provided parametrized class name
     * @param service The service interface
     * @return whether any implementation for the service exists
     *
     * @throws ServiceConfigurationError Something happened
     * 
     * @see ServiceLoader
     */
    public static <S> boolean isServiceAvailable(Class<S> service)
            throws ServiceConfigurationError {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Check service: " + service.getName());
        }
        ServiceLoader<S> loader = ServiceLoader.load(service);
        Iterator<S> it = loader.iterator();

        if (it.hasNext()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Sevice found");
            }
            return true;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Service not found");
            }
            return false;
        }
    }
}
