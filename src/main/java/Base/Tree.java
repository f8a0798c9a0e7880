package Base;

import java.util.Vector;

/**
 * Node of an n-ary tree: a value and its ordered branches. A leaf has no branches; the branches
 * keep the order in which they were added.
 */
public class Tree<T>
{
	private T value = null;
	private Vector<Tree<T>> branches = new Vector<Tree<T>>();

	public Tree()
	{
	}

	public Tree(T value)
	{
		this.value = value;
	}

	/**
	 * parent is the node this one is meant to hang from. It is not linked here: the caller adds
	 * the node with parent.addBranch once it is complete.
	 */
	public Tree(T value, Tree<T> parent)
	{
		this.value = value;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	public void addBranch(Tree<T> branch)
	{
		branches.add(branch);
	}

	public Tree<T> getBranch(int index)
	{
		return branches.get(index);
	}

	public int getNumberOfBranches()
	{
		return branches.size();
	}
}
