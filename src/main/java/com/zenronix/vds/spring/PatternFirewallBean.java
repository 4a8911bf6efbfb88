/*
 * Precompiles the firewall's allow and deny expressions once Spring has set them, caching each
 * compiled Pattern in the patterns map under its source string.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.firewall.PatternFirewall;

import java.util.regex.Pattern;

import org.springframework.beans.factory.InitializingBean;

public class PatternFirewallBean extends PatternFirewall implements InitializingBean {

	@Override
	public void afterPropertiesSet() throws Exception {
		if (this.getAllow() != null) {
			for (String all : this.getAllow()) {
				Pattern pattern = (Pattern) this.getPatterns().get(all);
				// An expression already cached, or listed in both lists, is compiled only once; an
				// invalid one fails bean creation with PatternSyntaxException.
				if (pattern == null) {
					pattern = Pattern.compile(all);
					this.getPatterns().put(all, pattern);
				}
			}
		}

		if (this.getDeny() != null) {
			for (String den : this.getDeny()) {
				Pattern pattern = (Pattern) this.getPatterns().get(den);
				if (pattern == null) {
					pattern = Pattern.compile(den);
					this.getPatterns().put(den, pattern);
				}
			}
		}
	}
}
