/*
 * Actor group built from a scene folder. reflectFolder sizes the group to the folder and creates
 * one child per layer, in layer order. For each layer it asks the listener first and falls back to
 * a nested PsdGroup for folders or a PsdImage for pictures. The group also stores its layer
 * parameters, resolves slash paths child by child with an index for duplicate names, and filters
 * actors depth-first.
 */
package psd.reflect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.ArrayList;
import java.util.List;

import psd.Element;
import psd.Folder;
import psd.Param;
import psd.ParamProvider;
import psd.Pic;
import psd.PsdFile;
import psd.loaders.FileManage;
import psd.utils.Filter;

/**
 * psd文件夹反射成的Actor组
 * findActor的路径：含'/'时从本组逐级找直接子Actor（开头的'/'忽略），否则递归查找第一个同名Actor
 */
public class PsdGroup extends WidgetGroup implements ParamProvider {
	private Folder psdFolder;
	private List<Param> params;

	/**
	 * Leaves the folder unset. reflect detects this through getPsdFolder and fills the group later
	 * with reflectFolder.
	 */
	protected PsdGroup() {
	}

	public PsdGroup(PsdFile psdFile) {
		// Uses the shared asset manager from FileManage and no listener.
		this(psdFile, getAssetManager());
	}

	public PsdGroup(Folder folder, AssetManager assetManager) {
		this(folder, assetManager, null);
	}

	public PsdGroup(Folder folder, AssetManager assetManager, PsdReflectListener listener) {
		reflectFolder(folder, assetManager, listener);
	}

	/**
	 * 按文件夹的图层顺序生成子Actor
	 */
	public final void reflectFolder(Folder folder, AssetManager assetManager, PsdReflectListener listener) {
		// Children are appended, so calling this on a group that is already filled adds a second
		// set.
		psdFolder = folder;
		setSize(folder.width, folder.height);
		for (Element element : folder.childs) {
			Actor actor = null;
			if (listener != null) {
				try {
					// A listener exception is logged and treated like null, so the default actor
					// is built instead.
					actor = listener.onReflectElement(this, element, assetManager);
				} catch (Exception e) {
					Gdx.app.error("PsdGroup", "can't reflect " + element.layerName, e);
				}
			}
			if (actor == null) {
				// Nested folders get the same listener, so custom actors can appear at any depth.
				if (element instanceof Folder)
					actor = new PsdGroup((Folder) element, assetManager, listener);
				else
					actor = new PsdImage((Pic) element, assetManager);
			}
			actor.setName(element.layerName);
			// The layer's position, size and visibility replace whatever the listener's actor had
			// set.
			actor.setBounds(element.x, element.y, element.width, element.height);
			actor.setVisible(element.isVisible);
			// Params are attached only to actors that implement ParamProvider, which includes
			// every nested PsdGroup.
			if (actor instanceof ParamProvider)
				((ParamProvider) actor).setParams(element.params);
			addActor(actor);
		}
	}

	public Folder getPsdFolder() {
		return psdFolder;
	}

	public PsdFile getPsdFile() {
		return psdFolder == null ? null : psdFolder.getPsdFile();
	}

	public static AssetManager getAssetManager() {
		return FileManage.getAssetManager();
	}

	@Override
	public <T extends Actor> T findActor(String name) {
		return findActor(name, 0);
	}

	/**
	 * 路径最后一级取第index个同名Actor
	 */
	@SuppressWarnings("unchecked")
	public <T extends Actor> T findActor(String path, int index) {
		// A plain name uses Group's recursive search for the first match. Any index other than 0
		// gives null.
		if (!path.contains("/"))
			return index == 0 ? super.findActor(path) : null;
		String[] names = path.split("/");
		Group group = this;
		Actor found = null;
		for (int n = 0; n < names.length; n++) {
			// Empty segments from a leading or doubled slash are skipped, so /menu/start equals
			// menu/start.
			if (names[n].length() == 0)
				continue;
			if (found != null) {
				// Descending requires the previous match to be a Group; a path that goes through
				// an image gives null.
				if (!(found instanceof Group))
					return null;
				group = (Group) found;
			}
			// Only the last segment uses index. For a/b with index 1, it takes the first direct
			// child a, then the second direct child of a named b.
			found = child(group, names[n], n == names.length - 1 ? index : 0);
			if (found == null)
				return null;
		}
		return (T) found;
	}

	private static Actor child(Group group, String name, int index) {
		for (Actor child : group.getChildren()) {
			// The post-decrement counts down the matches: index 1 skips the first matching child
			// and returns the second.
			if (name.equals(child.getName()) && index-- == 0)
				return child;
		}
		return null;
	}

	/**
	 * 深度优先遍历自己和所有子Actor，被接受的Actor不再往下找
	 */
	public List<Actor> filter(Filter<Actor> filter) {
		List<Actor> list = new ArrayList<Actor>();
		filter(this, filter, list);
		return list;
	}

	private static void filter(Actor actor, Filter<Actor> filter, List<Actor> list) {
		// The children of an accepted actor are not searched, unlike Folder.filter, which always
		// descends.
		if (filter.accept(actor)) {
			list.add(actor);
		} else if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren())
				filter(child, filter, list);
		}
	}

	@Override
	public void setParams(List<Param> params) {
		this.params = params;
	}

	@Override
	public List<Param> getParams() {
		return params;
	}

	@Override
	public float getPrefWidth() {
		// The preferred size is the current size, which comes from the layer bounds set during
		// reflection.
		return getWidth();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}
}
