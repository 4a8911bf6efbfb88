/*
 * Maps each feature code to a base plugin plus optional per-table plugins, filled by a static
 * block and later through addInterceptor. getPlugin returns the base alone when no table plugins
 * exist. Otherwise it returns a proxy that, for single-table statements, tries that table's
 * plugins in descending priority before falling back to the base.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plugin.Interceptor;
import com.zenronix.vds.plugin.Invocation;
import com.zenronix.vds.plugin.Plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FeatureCodeTree {

	/**
	 * Keyed by feature code; each FNode holds the base plugin and a map from schema.name to that
	 * table's ordered plugin list.
	 */
	private Map<String,FNode> nodes = new HashMap<String, FeatureCodeTree.FNode>();

	private static FeatureCodeTree INSTANCE = new FeatureCodeTree();

	static {
		// Every plugin here registers at FEATURECODE priority, so each becomes its code's base; a
		// second plugin with the same code would replace the first.
		INSTANCE.addFNode(new FcfSCFT());
		INSTANCE.addFNode(new FcfSCFTL());
		INSTANCE.addFNode(new FcfSCFTO());
		INSTANCE.addFNode(new FcfSCFTOL());
		INSTANCE.addFNode(new FcfSCFTW());
		INSTANCE.addFNode(new FcfSCFTWL());
		INSTANCE.addFNode(new FcfSCFTWO());
		INSTANCE.addFNode(new FcfSCFTWOL());
		INSTANCE.addFNode(new FcfSgCFT());
		INSTANCE.addFNode(new FcfSgCFTW());
		INSTANCE.addFNode(new FcfSCF9SCFTW0());
		INSTANCE.addFNode(new FcfSCF9SCFTW0W());
		INSTANCE.addFNode(new FcfSCF9SCFTW0WO());
		INSTANCE.addFNode(new FcfDFTW());
		INSTANCE.addFNode(new FcfIiT());
		INSTANCE.addFNode(new FcfUTsCW());
	}

	public static FeatureCodeTree getInstance(){
		return INSTANCE;
	}

	/**
	 * Only FeatureCodePlugin interceptors are registered; any other interceptor is ignored and
	 * false is returned.
	 */
	public boolean addInterceptor(Interceptor interceptor) {
		if(interceptor instanceof FeatureCodePlugin){
			return addFNode((FeatureCodePlugin)interceptor);
		}
		return false;
	}

	public FeatureCodePlugin getPlugin(String featureCode) {
		FNode node = nodes.get(featureCode);
		if(node == null){
			return null;
		}
		// Without table plugins the base plugin is returned directly, unwrapped.
		if(node.ftMap == null || node.ftMap.isEmpty()){
			return node.base;
		}
		return getProxy(node);
	}

	private FeatureCodePlugin getProxy(final FNode fNode){
		FeatureCodePlugin target = fNode.base;
		// A new proxy is built on each getPlugin call, wrapping the base through Plugin.wrap with
		// this interceptor.
		return (FeatureCodePlugin)(FeatureCodePlugin)new Interceptor() {

			@Override
			public void setProperties(Properties properties) {

			}

			@Override
			public Object plugin(Object target) {
				return Plugin.wrap(target, this);
			}

			@Override
			public Object intercept(Invocation invocation) throws Throwable {
				// Intercepted calls are expected to carry the Context as their first argument, as
				// accept and process do.
				Object[] object = invocation.getArgs();
				Context context = (Context)object[0];
				// Table plugins apply only when the statement touches exactly one table;
				// statements on several tables go straight to the base.
				if(context.getTableList().size() == 1){
					Table table = context.getTableList().iterator().next();
					// The lookup key is schema.name, so a table plugin's getTableName must return
					// that form to be found.
					String tableName = table.getSchema() + "." + table.getName();
					TNode plugs = fNode.ftMap.get(tableName);
					if(plugs != null){
						for(FeatureCodePlugin item : plugs.ftoList){
							if(item.accept(context)){
								// The first accepting plugin's result is returned even if false,
								// and later plugins and the base are not tried. The proxy's accept
								// only reports the match, so that process runs once.
								return "accept".equals(invocation.getMethod().getName()) ? true : item.process(context);
							}
						}
					}
				}
				// No table plugin exists for the table, or none accepted, so the call runs on the
				// base plugin.
				return invocation.proceed();
			}
		}.plugin(target);
	}

	/**
	 * Returns true on every path: a FEATURECODE plugin sets or replaces the base, and any other
	 * priority is appended to its table's list.
	 */
	private boolean addFNode(FeatureCodePlugin fcp){
		String code = fcp.getFeatureCode();
		FNode fnode = nodes.get(code);
		if(fnode == null){
			fnode = new FNode();
			nodes.put(code, fnode);
		}
		if(fcp.getPriority() == FeatureCodePlugin.FEATURECODE){
			fnode.base = fcp;
			return true;
		}
		return addTNode(fnode,fcp);
	}

	private boolean addTNode(FNode fnode ,FeatureCodePlugin fcp){
		// A null table name is a legal HashMap key, but the proxy never looks it up, because its
		// key is always a schema.name string.
		String table = fcp.getTableName();
		if(fnode.ftMap == null){
			fnode.ftMap = new HashMap<String, TNode>();
		}
		TNode tnode = fnode.ftMap.get(table);
		if(tnode == null){
			tnode = new TNode();
			fnode.ftMap.put(table, tnode);
		}
		return addFTOEnd(tnode, fcp);
	}

	private boolean addFTOEnd(TNode tnode,FeatureCodePlugin fcp){
		if(tnode.ftoList == null){
			tnode.ftoList = new ArrayList<FeatureCodePlugin>();
			tnode.ftoList.add(fcp);
			return true;
		}
		tnode.ftoList.add(fcp);
		// The list is re-sorted after each later insertion, highest priority first;
		// Collections.sort is stable, so equal priorities keep their insertion order. For example,
		// 0x0200 added before 0x0400 ends as 0x0400, 0x0200.
		Collections.sort(tnode.ftoList, new Comparator<FeatureCodePlugin>() {
			@Override
			public int compare(FeatureCodePlugin arg0, FeatureCodePlugin arg1) {
				return arg1.getPriority() - arg0.getPriority();
			}
		});
		return true;
	}

	/**
	 * base holds the FEATURECODE-priority plugin; ftMap stays null until a table-level plugin is
	 * added.
	 */
	private static class FNode {

		FeatureCodePlugin base;

		Map<String,TNode> ftMap;

	}

	private static class TNode {

		List<FeatureCodePlugin> ftoList;

	}

}
