/*
 * Static helpers for querying the compiler's syntax tree: finding parameters, members and global
 * static methods or fields, reading constant values, building class types and testing symbol
 * kinds. Lookups that need a class tree go through CompilationEnv.getClass. Most of them pass a
 * symFilter, which keeps only the tree whose symbol is the very same ClassSymbol. They then climb
 * the ClassSymbol.parent chain to search ancestors. Member filters (VARIABLE, METHOD, FILTER_VAR,
 * FILTER_METHOD) are handed to findMember or getMember to choose the kind of member wanted, and
 * the class keeps no mutable state.
 */
package com.ixvonor.platform.compiler.toolchain.tree;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.toolchain.env.CompilationEnv;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCAnnotated;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCAssignment;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCClass;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCCompilationUnit;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCExpression;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCFieldAccess;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCIdentifier;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCLiteral;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCMethodDeclare;
import com.ixvonor.platform.compiler.toolchain.tree.TCTree.TCVariableDeclare;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol.ClassSymbol;
import com.ixvonor.platform.compiler.toolchain.tree.symbol.Symbol.VarSymbol;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;
import com.ixvonor.platform.compiler.toolchain.util.Names;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类：提供获取语法树各种信息的静态方法
 */
public final class TreeInfo {

	/**
	 * 判断符号是否是字段
	 *
	 * @param sym 符号
	 * @return true：是字段符号，false：不是字段符号
	 */
	private static boolean isVariableSymbol(Symbol.MemberSymbol sym) {
		// True only for symbols of VAR kind; it is exposed through FILTER_VAR.
		return sym.kind == Symbol.Kind.VAR;
	}

	/**
	 * 判断符号是否是方法
	 *
	 * @param sym 符号
	 * @return true：是方法符号，false：不是方法符号
	 */
	private static boolean isMethodSymbol(Symbol.MemberSymbol sym) {
		return sym.kind == Symbol.Kind.METHOD;
	}

	/**
	 * Method-reference filters over member symbols, meant for ClassSymbol.getMember as called in
	 * getMemberSymbol.
	 */
	public static final Filter<Symbol.MemberSymbol> FILTER_VAR = TreeInfo::isVariableSymbol;
	public static final Filter<Symbol.MemberSymbol> FILTER_METHOD = TreeInfo::isMethodSymbol;

	/**
	 * Accepts member trees of kind 45; getGlobalVar passes it to findMember and casts any hit to
	 * TCVariableDeclare.
	 */
	public static final Filter<TCAnnotated> VARIABLE =
			new Filter<TCTree.TCAnnotated>() {
				@Override
				public boolean test(TCAnnotated tree) {
					return tree.getKind() == 45;
				}
			};

	/**
	 * Accepts member trees of kind 32; getGlobalMethod casts its hits to TCMethodDeclare.
	 */
	public static final Filter<TCAnnotated> METHOD =
			new Filter<TCTree.TCAnnotated>() {
				@Override
				public boolean test(TCAnnotated tree) {
					return tree.getKind() == 32;
				}
			};

	/**
	 * 从方法中查找参数
	 *
	 * @param method 方法
	 * @param name   参数名
	 * @return 结果不为null则找到了参数，否则参数不存在
	 */
	public static TCVariableDeclare findParameter(TCMethodDeclare method, Name name) {
		// A null parameter list means there is nothing to search, so null is returned instead of
		// throwing.
		List<TCVariableDeclare> params = method.parameters;
		if (params == null) {
			return null;
		}

		for (int i = 0; i < params.size(); i++) {
			TCVariableDeclare p = params.get(i);
			// Names are compared by reference, not equals, so the caller must pass the identical
			// Name object; the first matching parameter wins.
			if (p.name == name) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 获取标识符表达式的完整名称
	 *
	 * @param expr 表达式
	 * @return 名称
	 */
	public static Name fullName(TCExpression expr) {
		// Recursive: an identifier yields its own name, and a field access joins the full name of
		// its left side with its own name. For example, a.b.c becomes fullName(a.b) + ".c", which
		// is "a.b" + ".c". Any other kind leaves the result null.
		Name s = null;
		switch (expr.getKind()) {
			case 24: {
				s = ((TCIdentifier) expr).name;
				break;
			}
			case 30: {
				TCFieldAccess select = (TCFieldAccess) expr;
				// Names.of turns the joined string back into a Name.
				s = Names.of(fullName(select.expression) + "." + select.name);
			}
		}
		return s;
	}

	/**
	 * 根据类符号生成类型
	 *
	 * @param sym 类符号
	 * @return 类型
	 */
	public static Type genClassType(Symbol.ClassSymbol sym) {
		// The type is named after the symbol and linked back to it, so later lookups such as
		// getMember can reach the symbol through type.symbol.
		Type.ClassType type = new Type.ClassType(sym.name);
		type.symbol = sym;
		return type;
	}

	/**
	 * 获取成员表达式的常量值
	 *
	 * @param expr 成员表达式
	 * @return 常量值，null则不为常量
	 */
	public static Object getConstValue(TCExpression expr) {
		// A literal (kind 27) gives its own value. An identifier or field access gives the
		// constValue of its resolved symbol, cast to VarSymbol. Other kinds return null, as does a
		// variable with no constValue.
		Object value = null;
		if (expr.getKind() == 27) {
			TCLiteral literal = (TCLiteral) expr;

			value = literal.value;
		} else {
			Symbol symbol;
			if (expr.getKind() == 24) {
				symbol = ((TCIdentifier) expr).symbol;
			} else if (expr.getKind() == 30) {
				symbol = ((TCFieldAccess) expr).symbol;
			} else {
				return null;
			}

			value = ((VarSymbol) symbol).constValue;
		}
		return value;
	}

	/**
	 * 获取声明的成员
	 *
	 * @param env      编译环境
	 * @param owner    成员所属类的类型
	 * @param name     成员名称
	 * @param memberF  成员过滤器
	 * @return 成员语法树符号
	 */
	public static TCAnnotated getDeclaredMember(CompilationEnv env, Type.ClassType owner, Name name,
			Filter<TCAnnotated> memberF) {
		// The class is found by name, then narrowed to the tree whose symbol is the identical
		// owner symbol, so same-named classes are told apart; null if the environment holds no
		// such tree.
		TCClass cl = env.getClass(owner.className, symFilter(owner.symbol));
		if (cl == null) {
			return null;
		}

		return cl.findMember(name, memberF);
	}

	/**
	 * 查找全局方法
	 *
	 * @param name 方法名
	 * @param env  编译环境
	 * @return 方法语法树
	 */
	public static TCMethodDeclare getGlobalMethod(Name name, CompilationEnv env) {
		// Scans units and their classes in order, skipping null units, null class lists, null
		// classes and temp classes. It returns the first static method with this name found in a
		// class marked global.
		TCAnnotated md;
		List<TCCompilationUnit> units = env.units;
		for (int i = 0, len = units.size(); i < len; i++) {
			TCCompilationUnit unit = units.get(i);
			if (unit == null) {
				continue;
			}

			List<TCClass> classes = unit.classDefs;
			if (classes == null) {
				continue;
			}

			for (TCClass tcClass : classes) {
				if (tcClass == null || tcClass.isTempClass()) {
					continue;
				}

				if (!tcClass.modifiers.isGlobal()) {
					// 是否为 global 的类
					continue;
				}

				md = tcClass.findMember(name, TreeInfo.METHOD);
				// A non-static match does not end the search; later classes are still tried.
				if (md == null || !md.modifiers.isStatic()) {
					continue;
				}

				return (TCMethodDeclare) md;
			}
		}
		return null;
	}

	/**
	 * 查找全局字段
	 *
	 * @param name 字段名
	 * @param env  编译环境
	 * @return 字段语法树
	 */
	public static TCVariableDeclare getGlobalVar(Name name, CompilationEnv env) {
		// Same scan as getGlobalMethod but for fields, using VARIABLE; this loop does not check
		// isTempClass, and the first static match is returned.
		TCAnnotated vd;
		for (TCCompilationUnit unit : env.units) {
			if (unit == null) {
				continue;
			}

			List<TCClass> classes = unit.classDefs;
			if (classes == null) {
				continue;
			}

			for (TCClass tcClass : classes) {
				if (tcClass == null) {
					continue;
				}

				if (!tcClass.modifiers.isGlobal()) {
					// 是否为 global 的类
					continue;
				}

				vd = tcClass.findMember(name, VARIABLE);
				if (vd == null || !vd.modifiers.isStatic()) {
					continue;
				}

				return (TCVariableDeclare) vd;
			}
		}
		return null;
	}

	/**
	 * 获取指定类型（含父类）中的成员
	 *
	 * @param env        编译环境
	 * @param targetType 目标类型
	 * @param name       成员名称
	 * @param member     成员过滤器
	 * @return 成员语法树符
	 */
	public static TCAnnotated getMember(CompilationEnv env,
			Type targetType, Name name, Filter<TCAnnotated> member) {
		// Only kind-0 types, the kind isConstType casts to ClassType, are searched; erasedType
		// supplies the class name and symbol that locate the tree.
		if (targetType == null || targetType.getKind() != 0) {
			return null;
		}
		Type.ClassType type = targetType.erasedType();
		TCClass cl = env.getClass(type.className, symFilter(type.symbol));
		if (cl == null) {
			return null;
		}
		TCAnnotated s = cl.findMember(name, member);
		if (s != null) {
			return s;
		}

		//寻找父类成员
		do {
			ClassSymbol parent = cl.symbol.parent;
			if (parent == null) {
				return null;
			}
			cl = env.getClass(parent.name, symFilter(parent));
			if (cl == null) {
				return null;
			}
			s = cl.findMember(name, member);
			if (s != null) {
				return s;
			}
		} while (true);
	}

	/**
	 * 获取表示类的类符号中 targetFilter 可过滤的成员
	 *
	 * @param type         类型
	 * @param name         成员名称
	 * @param tatgetFilter 目标过滤器
	 * @return 符号
	 */
	public static Symbol.MemberSymbol getMemberSymbol(Type type, Name name, Filter<Symbol.MemberSymbol> tatgetFilter) {
		// Works on symbols alone, with no tree needed; whether ancestors are searched depends on
		// ClassSymbol.getMember.
		if (type == null || type.getKind() != 0) {
			return null;
		}

		ClassSymbol sym = type.erasedType().symbol;
		if (sym == null) {
			return null;
		}

		return sym.getMember(name, tatgetFilter);
	}

	/**
	 * 从方法中查找参数的索引
	 *
	 * @param method 方法
	 * @param name   参数名
	 * @return 返回 -1 表示没找到参数，否则表示参数的索引位置
	 */
	public static int indexParameter(TCMethodDeclare method, Name name) {
		// Same scan as findParameter but returns the position: for parameters (a, b) and name b it
		// returns 1. It returns -1 when there are no parameters or no match.
		List<TCVariableDeclare> params = method.parameters;
		if (params == null) {
			return -1;
		}

		for (int i = 0; i < params.size(); i++) {
			TCVariableDeclare p = params.get(i);
			if (p.name == name) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 判断目标语法树是否为赋值表达式的左值
	 *
	 * @param t      语法树
	 * @param assign 赋值表达式语法树
	 * @return true：是表达式左值
	 */
	public static boolean isAssignLeft(TCTree t, TCTree assign) {
		// Kind 4 is cast to TCAssignment; the comparison is by identity, so an equal-looking copy
		// of the left side does not count.
		return (assign.getKind() == 4
				&& t == ((TCAssignment) assign).variable);
	}

	/**
	 * 判断是否为常量类型
	 *
	 * @param type 类型
	 * @return true：是常量类型
	 */
	public static boolean isConstType(Type type) {
		// A class type is constant when its symbol carries a constType; types of any other kind
		// are never constant.
		if (type.getKind() != 0) {
			return false;
		}

		ClassSymbol sym = ((Type.ClassType) type).symbol;
		return (sym.constType != null);
	}

	/**
	 * 判断指定类是否继承目标类
	 *
	 * @param symbol 指定的类型
	 * @param target 目标类
	 * @return true：继承目标类
	 */
	public static boolean isInheritedIn(ClassSymbol symbol, ClassSymbol target) {
		// Starts at the parent, so a class does not count as inheriting itself; follows parent
		// links until null.
		ClassSymbol s = symbol.parent;
		if (s == null) {
			return false;
		}

		while (s != null) {
			if (s == target) {
				return true;
			}
			s = s.parent;
		}
		return false;
	}

	/**
	 * 判断语法树是否是类型定义语法树
	 *
	 * @param tree 语法树
	 * @return true：是类型定义语法树
	 */
	public static boolean isTypeElement(TCTree tree) {
		// Only identifiers and field accesses whose resolved symbol is a class count; any other
		// tree gives false.
		boolean isTypeElement = false;
		if (tree.getKind() == 24) {
			isTypeElement = ((TCIdentifier) tree).symbol.kind == Symbol.Kind.CLASS;
		} else if (tree.getKind() == 30) {
			isTypeElement = ((TCFieldAccess) tree).symbol.kind == Symbol.Kind.CLASS;
		}
		return isTypeElement;
	}

	/**
	 * 获取类及其父类的成员语法树列表
	 *
	 * @param env 编译环境
	 * @param cl  类语法树
	 * @return 成员语法树列表
	 */
	public static List<TCAnnotated> listMembers(CompilationEnv env, TCClass cl) {
		if (cl == null) {
			return null;
		}

		// Copies the class's own members so its list is left unchanged, then appends each
		// ancestor's members, own members first. A member redeclared in a subclass appears once
		// per declaring class. The walk stops early when an ancestor tree is not found.
		List<TCAnnotated> members = new ArrayList<TCAnnotated>(cl.members);
		ClassSymbol sym = cl.symbol;
		while (true) {
			sym = sym.parent;
			if (sym == null) {
				break;
			}

			cl = env.getClass(sym.name, symFilter(sym));
			if (cl == null) {
				break;
			}

			members.addAll(cl.members);
		}

		return members;
	}

	/**
	 * 获取类型及其父类的成员语法树列表
	 *
	 * @param env  编译环境
	 * @param type 类型
	 * @return 成员语法树列表
	 */
	public static List<TCAnnotated> listMembers(CompilationEnv env, Type.ClassType type) {
		if (type == null) {
			return null;
		}

		// Unlike the overload above, classes are looked up by symbol alone through
		// env.getClass(ClassSymbol); the result keeps the same own-first order.
		TCClass cl = env.getClass(type.symbol);
		if (cl == null) {
			return null;
		}

		List<TCAnnotated> members = new ArrayList<TCAnnotated>(cl.members);

		while (true) {
			ClassSymbol sym = cl.symbol.parent;
			if (sym == null) {
				break;
			}

			cl = env.getClass(sym);
			if (cl == null) {
				break;
			}

			members.addAll(cl.members);
		}

		return members;
	}

	/**
	 * 获取过滤类符号的过滤器
	 *
	 * @param symbol 类符号
	 * @return 过滤器
	 */
	public static Filter<TCClass> symFilter(
			final ClassSymbol symbol) {
		// The filter matches by reference on the symbol captured when it was created.
		return new Filter<TCClass>() {

			@Override
			public boolean test(TCClass target) {
				return (target.symbol == symbol);
			}
		};
	}

	/**
	 * 用于遍历语法树的监听
	 *
	 * @param <T> 成员类型
	 */
	public interface OnMemberWalkListener<T extends TCTree.TCAnnotated> {
		/**
		 * 在遍历到成员时回调该函数
		 *
		 * @param member 成员
		 */
		void onWalk(T member);
	}

	/**
	 * 遍历类成员
	 *
	 * @param cl   类语法树
	 * @param kind 语法树枝干的kind值
	 * @param l    遍历监听
	 */
	public static <T extends TCTree.TCAnnotated> void walk(TCClass cl, int kind,
			OnMemberWalkListener<T> l) {
		// Calls the listener for each member whose kind equals the given kind, in list order; the
		// cast to T is unchecked, so the caller must choose a kind that matches T.
		List<TCAnnotated> members = cl.members;
		if (members == null) {
			return;
		}

		for (TCAnnotated m : members) {
			if (m.getKind() == kind) {
				l.onWalk((T) m);
			}
		}
	}
}
