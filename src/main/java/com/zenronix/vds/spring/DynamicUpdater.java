/*
 * Lets selected beans be swapped at runtime behind a fixed proxy. For each bean named in targets,
 * the before-init hook saves an uninitialized copy, and the after-init hook returns a CGLIB
 * subclass proxy that forwards every call to the object held in its reference. update changes one
 * property on the saved copy, runs the Spring callbacks on it and makes it the proxy's target.
 * targets must be set before other beans are created, because both hooks read it.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.MethodParameter;

public class DynamicUpdater implements BeanPostProcessor, ApplicationContextAware {
    private static final Log log = LogFactory.getLog(DynamicUpdater.class);

    private class DynamicProxy implements MethodInterceptor {
        private AtomicReference<Object> reference = new AtomicReference<Object>();

        @Override
        public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
            // The method is invoked reflectively on the current target rather than on the proxy's
            // own inherited state, so a swap takes effect on the next call.
            return method.invoke(reference.get(), args);
        }

        /**
         * The reference must be set first; the subclass is generated with the target's class
         * loader and built through a no-argument constructor.
         */
        public Object create() {
            Object target = reference.get();
            Enhancer eh = new Enhancer();
            eh.setSuperclass(target.getClass());
            eh.setClassLoader(target.getClass().getClassLoader());
            eh.setCallback(this);
            return eh.create();
        }
    }

    private Map<String, DynamicProxy> dynamicProxys = new HashMap<String, DynamicUpdater.DynamicProxy>();
    private Map<String, Object> noInitTargets = new HashMap<String, Object>();
    private List<String> targets;
    private ApplicationContext applicationContext;

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        if (targets.contains(beanName)) {
            // The copy is taken before the init callbacks run, so it holds only the injected bean
            // properties.
            Object noInit = BeanUtils.instantiate(bean.getClass());
            BeanUtils.copyProperties(bean, noInit);
            noInitTargets.put(beanName, noInit);
        }
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if (targets.contains(beanName)) {
            DynamicProxy proxy = new DynamicProxy();
            proxy.reference.set(bean);
            dynamicProxys.put(beanName, proxy);
            log.info("成功处理bean=" + beanName);
            return proxy.create();
        }
        return bean;
    }

    /**
     * beanName must name a target these hooks have processed, or the map lookups return null. For
     * example, update("t1", "partition", p) sets partition on t1's saved copy, initializes that
     * copy and routes t1's proxy to it.
     */
    public void update(String beanName, String propertyName, Object value) throws Exception {
        Object bean = noInitTargets.get(beanName);
        Class<?> clazz = bean.getClass();
        DynamicProxy proxy = dynamicProxys.get(beanName);
        // The saved copy is about to become the live object, so a fresh copy of it is stored for
        // later updates.
        Object noInit = BeanUtils.instantiate(clazz);
        BeanUtils.copyProperties(bean, noInit);
        noInitTargets.put(beanName, noInit);
        PropertyDescriptor desc = BeanUtils.getPropertyDescriptor(clazz, propertyName);
        MethodParameter method = BeanUtils.getWriteMethodParameter(desc);
        method.getMethod().invoke(bean, value);
        // The container callbacks are applied again so that state built in afterPropertiesSet is
        // rebuilt with the new value.
        if (bean instanceof ApplicationContextAware) {
            ((ApplicationContextAware) bean).setApplicationContext(applicationContext);
        }
        if (bean instanceof InitializingBean) {
            ((InitializingBean) bean).afterPropertiesSet();
        }
        Object old = proxy.reference.get();
        proxy.reference.set(bean);
        log.info("替换前：" + old);
        log.info("替换后: " + bean);
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

}
