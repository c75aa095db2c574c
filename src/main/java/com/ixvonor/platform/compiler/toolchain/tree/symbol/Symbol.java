/*
 * Defines the compiler's symbols for packages, classes, methods, events and variables. Each is
 * tagged with a Kind code and linked upward through owner, and the two accept overloads route it
 * to the matching visitor method. newRound empties the collections a symbol gathers during a pass
 * while keeping the symbol object itself, which matters because tree lookups compare symbols by
 * reference. Any symbol can also carry extra data entries that are added lazily and matched by
 * Name identity.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

import com.ixvonor.platform.compiler.api.descriptor.Name;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.process.Filter;
import com.ixvonor.platform.compiler.toolchain.processor.ValueOutputRule;
import com.ixvonor.platform.compiler.toolchain.tree.type.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class Symbol {
    public boolean completed;

    public List<ExtraData> extras;
    /**
     * Set by each constructor to one of the Kind codes; EventSymbol overwrites the METHOD code its
     * superclass sets.
     */
    public int kind;
    public Modifiers modifiers;
    public String outputName;
    /**
     * The code treats a class's owner as a package and a method's owner as a class by casting,
     * while variables and events walk the owner chain until they reach a class.
     */
    public Symbol owner;
    public boolean output = false;

    public Name name;
    public Type type;

    /**
     * members and usedClasses are created in the constructor and never become null, while
     * codeBodies stays null until addCodeBody is first called.
     */
    public static class ClassSymbol extends MemberSymbol {

        public Type.ClassType constType;
        public ValueOutputRule valueRule;
        public List<Symbol> codeBodies;
        public IxvonorFileObject fileObject;
        public String fullOutName;
        public List<Type> implTypes;
        public String outerSuperClass;
        /**
         * getMember follows this chain when a name is not found among the class's own members.
         */
        public Symbol.ClassSymbol parent;
        public Type.ClassType requireType;
        public Set<Symbol.ClassSymbol> usedClasses;
        public List<Symbol.MemberSymbol> members;
        public String referName;

        public ClassSymbol(Name name) {
            super(name);
            this.members = new ArrayList<>();
            this.usedClasses = new HashSet<>();
            this.kind = Kind.CLASS;
        }

        @Override
        public <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p) {
            return symbolVisitor2.visitClassSymbol(this, p);
        }

        /**
         * Empties members and usedClasses but keeps those objects. codeBodies is dropped to null,
         * and addCodeBody creates it again.
         */
        @Override
        public void newRound() {
            this.members.clear();
            this.usedClasses.clear();
            if (this.codeBodies != null) {
                this.codeBodies.clear();
                this.codeBodies = null;
            }
        }

        /**
         * Returns itself, which is why the owner walks in VarSymbol and EventSymbol stop at the
         * first class they reach.
         */
        @Override
        public Symbol.ClassSymbol getEnclosingClass() {
            return this;
        }

        /**
         * Casts the owner, so a class whose owner is not a PackageSymbol raises ClassCastException
         * here.
         */
        @Override
        public Symbol.PackageSymbol getEnclosingUnit() {
            return (Symbol.PackageSymbol) this.owner;
        }

        /**
         * Own members are searched first, in the order they were added; the filter is applied only
         * to name matches. If none is accepted, the search moves up the parent chain. For example,
         * when only the parent declares x, the own loop finds nothing and the parent's x is
         * returned.
         */
        public Symbol.MemberSymbol getMember(Name name, Filter<Symbol.MemberSymbol> filter) {
            for (Symbol.MemberSymbol memberSymbol : this.members) {
                if (name == memberSymbol.name) {
                    if (filter == null) {
                        return memberSymbol;
                    }
                    if (filter.test(memberSymbol)) {
                        return memberSymbol;
                    }
                }
            }
            Symbol.ClassSymbol classSymbol = this.parent;
            // Guards against a class that is its own parent, which would otherwise recurse without
            // end.
            if (classSymbol == this) {
                return null;
            }
            while (classSymbol != null) {
                Symbol.MemberSymbol member = classSymbol.getMember(name, filter);
                if (member != null) {
                    return member;
                }
                classSymbol = classSymbol.parent;
            }
            return null;
        }

        public Name getPackage() {
            return this.owner.name;
        }

        /**
         * Depends only on referName being set, not on the REFER_CLASS modifier bit.
         */
        public boolean isReferClass() {
            return this.referName != null;
        }

        public boolean isTemplateImpl() {
            return this.implTypes != null;
        }

        public void addCodeBody(Symbol symbol) {
            if (this.codeBodies == null) {
                this.codeBodies = new ArrayList<>();
            }
            this.codeBodies.add(symbol);
        }

        public void addMember(Symbol.MemberSymbol memberSymbol) {
            this.members.add(memberSymbol);
        }

        /**
         * usedClasses is a set, so adding the same class twice has no effect.
         */
        public void addUsed(Symbol.ClassSymbol classSymbol) {
            this.usedClasses.add(classSymbol);
        }

        @Override
        public void accept(SymbolVisitor symbolVisitor) {
            symbolVisitor.visitClassSymbol(this);
        }
    }

    /**
     * The constructor changes kind to EVENT, so code that tests for Kind.METHOD does not treat
     * events as methods.
     */
    public static class EventSymbol extends MethodSymbol {
        public boolean isClassLevel;
        public boolean isVirtual;
        public Symbol.MethodSymbol source;

        public EventSymbol(Name name, boolean isClassLevel) {
            super(name);
            this.kind = Kind.EVENT;
            this.isClassLevel = isClassLevel;
        }

        /**
         * Walks up the owner chain to the first class rather than casting the direct owner, and
         * returns null if no class is found.
         */
        @Override
        public Symbol.ClassSymbol getEnclosingClass() {
            Symbol symbol = this.owner;
            while (true) {
                if (symbol == null) {
                    return null;
                }
                if (symbol.kind == Kind.CLASS) {
                    return (Symbol.ClassSymbol) symbol;
                }
                symbol = symbol.owner;
            }
        }

        /**
         * Routes to visitEventSymbol, not visitMethodSymbol.
         */
        @Override
        public <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p) {
            return symbolVisitor2.visitEventSymbol(this, p);
        }

        @Override
        public void accept(SymbolVisitor symbolVisitor) {
            symbolVisitor.visitEventSymbol(this);
        }
    }

    /**
     * Plain codes from 0 to 4, not bit flags, so compare them with ==.
     */
    public interface Kind {
        public static final int CLASS = 1;
        public static final int EVENT = 4;
        public static final int METHOD = 3;
        public static final int PACKAGE = 0;
        public static final int VAR = 2;
    }

    public static abstract class MemberSymbol extends Symbol {
        public abstract Symbol.ClassSymbol getEnclosingClass();

        public MemberSymbol(Name name) {
            super(name);
        }
    }

    public static class MethodSymbol extends MemberSymbol {
        public int category;
        /**
         * These lists are created at construction and newRound only clears them, so they never
         * become null.
         */
        public List<Symbol> bodies = new ArrayList<>();
        public List<VarSymbol> localVars = new ArrayList<>();
        public List<VarSymbol> params = new ArrayList<>();

        public MethodSymbol(Name name) {
            super(name);
            this.kind = Kind.METHOD;
        }

        @Override
        public void newRound() {
            this.params.clear();
            this.localVars.clear();
            this.bodies.clear();
        }

        /**
         * Casts the direct owner, unlike the owner walk that EventSymbol uses.
         */
        @Override
        public Symbol.ClassSymbol getEnclosingClass() {
            return (Symbol.ClassSymbol) this.owner;
        }

        @Override
        public Symbol.PackageSymbol getEnclosingUnit() {
            return this.owner.getEnclosingUnit();
        }

        @Override
        public <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p) {
            return symbolVisitor2.visitMethodSymbol(this, p);
        }

        public void addBody(Symbol symbol) {
            this.bodies.add(symbol);
        }

        /**
         * A parameter goes into both params and localVars, so hasVar also finds parameters.
         */
        public void addParam(VarSymbol varSymbol) {
            this.params.add(varSymbol);
            this.localVars.add(varSymbol);
        }

        public void addVar(VarSymbol varSymbol) {
            this.localVars.add(varSymbol);
        }

        /**
         * Matches names by reference against parameters and locals, in the order they were added.
         */
        public boolean hasVar(Name name) {
            for (VarSymbol varSymbol : this.localVars) {
                if (name == varSymbol.name) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void accept(SymbolVisitor symbolVisitor) {
            symbolVisitor.visitMethodSymbol(this);
        }
    }

    public static class PackageSymbol extends Symbol {
        public PackageSymbol(Name name) {
            super(name);
            this.kind = Kind.PACKAGE;
        }

        @Override
        public <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p) {
            return symbolVisitor2.visitPackageSymbol(this, p);
        }

        /**
         * Packages gather nothing during a pass, so there is nothing to clear.
         */
        @Override
        public void newRound() {
        }

        @Override
        public PackageSymbol getEnclosingUnit() {
            return this;
        }

        @Override
        public void accept(SymbolVisitor symbolVisitor) {
            symbolVisitor.visitPackageSymbol(this);
        }
    }

    public static class VarSymbol extends MemberSymbol {
        public boolean assigned;
        public List<Symbol> bodies;
        public Object constValue;
        public boolean isParameter;

        public VarSymbol(Name name) {
            super(name);
            this.kind = Kind.VAR;
        }

        @Override
        public <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p) {
            return symbolVisitor2.visitVarSymbol(this, p);
        }

        /**
         * Drops the bodies list to null, and addBody creates a new LinkedList on the next add.
         */
        @Override
        public void newRound() {
            if (this.bodies != null) {
                this.bodies.clear();
                this.bodies = null;
            }
        }

        /**
         * For example, a local variable owned by a MethodSymbol whose owner is a ClassSymbol
         * resolves to that ClassSymbol. The result is null when no class is in the chain.
         */
        @Override
        public Symbol.ClassSymbol getEnclosingClass() {
            Symbol symbol = this.owner;
            while (true) {
                if (symbol == null) {
                    return null;
                }
                if (symbol.kind == Kind.CLASS) {
                    return (Symbol.ClassSymbol) symbol;
                }
                symbol = symbol.owner;
            }
        }

        @Override
        public Symbol.PackageSymbol getEnclosingUnit() {
            // Needs a class somewhere in the owner chain, because it calls getEnclosingUnit on the
            // result of getEnclosingClass.
            return getEnclosingClass().getEnclosingUnit();
        }

        /**
         * True only when the direct owner is a class; isLocalVar is the exact opposite. Both read
         * owner, so it must be set.
         */
        public boolean isClassVar() {
            return this.owner.kind == Kind.CLASS;
        }

        public boolean isLocalVar() {
            return this.owner.kind != Kind.CLASS;
        }

        public void addBody(Symbol symbol) {
            if (this.bodies == null) {
                this.bodies = new LinkedList<>();
            }
            this.bodies.add(symbol);
        }

        @Override
        public void accept(SymbolVisitor symbolVisitor) {
            symbolVisitor.visitVarSymbol(this);
        }
    }

    public abstract <R, P> R accept(SymbolVisitor2<R, P> symbolVisitor2, P p);

    public abstract void accept(SymbolVisitor symbolVisitor);

    public abstract PackageSymbol getEnclosingUnit();

    public abstract void newRound();

    public Symbol(Name name) {
        this.name = name;
    }

    /**
     * Duplicates are allowed, and entries are kept in the order they were added.
     */
    public void addExtraData(ExtraData extraData) {
        if (this.extras == null) {
            this.extras = new LinkedList<>();
        }
        this.extras.add(extraData);
    }

    /**
     * Calls the consumer for every entry whose Name is the same instance, in the order they were
     * added.
     */
    public void forEachExtra(Name name, ExtraDataConsumer extraDataConsumer) {
        if (this.extras == null) {
            return;
        }
        for (ExtraData extraData : this.extras) {
            if (extraData.name == name) {
                extraDataConsumer.accept(extraData);
            }
        }
    }

    /**
     * When several entries share a name, the earliest added one is returned.
     */
    public ExtraData getExtraData(Name name) {
        if (this.extras == null) {
            return null;
        }
        for (ExtraData extraData : this.extras) {
            if (extraData.name == name) {
                return extraData;
            }
        }
        return null;
    }

    public int getKind() {
        return this.kind;
    }

    public boolean hasExtraData(Name name) {
        return getExtraData(name) != null;
    }

    /**
     * Holds this symbol's monitor while it iterates every entry in the order they were added.
     */
    public void forEachExtra(ExtraDataConsumer extraDataConsumer) {
        synchronized (this) {
            if (this.extras == null) {
                return;
            }
            for (ExtraData extraData : this.extras) {
                extraDataConsumer.accept(extraData);
            }
        }
    }
}
