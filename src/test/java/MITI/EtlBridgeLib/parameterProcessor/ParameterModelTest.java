/*
 * Tests building a ParameterModel: global parameters, domains nested by addDomain or by setDomain
 * on the child, moving a parameter into a domain, replacing it and removing parameters and
 * domains.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterModelTest {

	@Test
	void buildsDomainsSubDomainsAndParameters() {
		final ParameterModel model = new ParameterModel();
		model.addParameter("global", "1");
		// A global parameter belongs to a domain whose name is "".
		assertEquals("", model.getParameter("global").getDomain().getName());

		final IDomain dwh = model.createDomain("DWH");
		model.addDomain(dwh);
		final IDomain stage = model.createDomain("stage");
		dwh.addDomain(stage);
		assertSame(dwh, stage.getDomain());
		assertSame(model, stage.getModel());
		final IDomain ods = model.createDomain("ods");
		// setDomain on the child has the same effect as addDomain on the parent, and sub-domains
		// keep the order they were added in.
		ods.setDomain(dwh);
		assertEquals(List.of(stage, ods), List.copyOf(dwh.getDomains()));

		model.createParameter("P1", "a").setDomain(stage);
		// setDomain moves the parameter into stage, so it is no longer global.
		assertNull(model.getParameter("P1"));
		// Replacing by name swaps the value but keeps the count at one.
		stage.replaceParameter("P1", model.createParameter("P1", "b"));
		assertEquals("b", stage.getParameter("P1").getValue());
		assertEquals(1, stage.getParameterCount());

		assertEquals("1", model.removeParameter("global").getValue());
		assertNull(model.getParameter("global"));
		assertSame(dwh, model.removeDomain("DWH"));
		assertNull(model.getDomain("DWH"));
	}
}
