/*
 * Lets objects that hold a parameter list look a parameter up by id.
 */
package psd;

import java.util.List;

public interface ParamProvider {
	void setParams(List<Param> params);

	List<Param> getParams();

	/**
	 * Linear search that returns the first match. It returns null when the list is null or no id
	 * matches, and id itself must not be null.
	 */
	default Param getParam(String id) {
		if (getParams() != null)
			for (Param param : getParams())
				if (id.equals(param.getId()))
					return param;
		return null;
	}
}
