/*
 * Keeps a registry of VdsDriver objects keyed by their getId value, plus one default driver, for
 * use from many threads. Methods that change the map or the default take the write lock of one
 * ReentrantReadWriteLock, and lookups take the read lock, so lookups can run together while
 * changes run alone.
 */
package com.zenronix.vds.driver;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VdsDriverManager {

    private HashMap<Integer, VdsDriver> drivers = new HashMap<Integer, VdsDriver>();

    private VdsDriver defaultDriver;

    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public void registerDriver(VdsDriver driver) {
        rwLock.writeLock().lock();
        // A driver whose id is already registered replaces the earlier one, and the default driver
        // is not touched here.
        drivers.put(driver.getId(), driver);
        rwLock.writeLock().unlock();
    }

    public void deregisterDriver(VdsDriver driver) {
        rwLock.writeLock().lock();
        // Removal goes by id alone, so it drops whatever driver holds that id, even if it is a
        // different object.
        drivers.remove(driver.getId());
        rwLock.writeLock().unlock();
    }

    public VdsDriver getDriver(int driverId) {
        VdsDriver ret;
        rwLock.readLock().lock();
        ret = drivers.get(driverId);
        rwLock.readLock().unlock();
        return ret;
    }

    public void setDefaultDriver(VdsDriver defaultDriver) {
        rwLock.writeLock().lock();
        this.defaultDriver = defaultDriver;
        rwLock.writeLock().unlock();
    }

    public VdsDriver getDefaultDriver() {
        VdsDriver ret;
        rwLock.readLock().lock();
        ret = defaultDriver;
        rwLock.readLock().unlock();
        return ret;
    }

    public int[] getAllDriverId() {
        Integer[] iret = null;
        rwLock.readLock().lock();
        // The keys are copied to an array under the read lock, so unboxing afterwards works on a
        // snapshot in HashMap iteration order, which has no fixed order.
        iret = drivers.keySet().toArray(new Integer[0]);
        rwLock.readLock().unlock();
        int[] ret = new int[iret.length];
        for(int i=0; i<iret.length; i++){
            ret[i] = iret[i];
        }
        return ret;
    }
}
