/*
 * Merges batches of Item objects into one map keyed by item name, keeping for each name the entry
 * with the highest revision number, and records every distinct non-empty version string seen along
 * the way. The two text builders copy the kept items, sort them by name and print only class and
 * routine items. getChangedPrograms gives names one per line; toString gives grouped sections with
 * revision, author and message.
 */
package com.dalbelor.sourcecontrol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectionItems {
		
		/**
		 * Each name maps to exactly one Item, the one with the highest revision seen.
		 */
		private HashMap<String,Item> items = new HashMap<String,Item>();

        /**
         * Key and value are the same string, so this map acts as a set of distinct versions.
         */
        private HashMap<String,String> versions = new HashMap<String,String>();

		/*
		 * Método que adiciona alguns itens ao Selecionador de Itens
		 */
		public void addItems(Collection<Item> itemsInf) {
			Iterator<Item> entries = itemsInf.iterator();
		    while (entries.hasNext()) {
				Item itemNew = entries.next();
				Item itemOld =  items.get(itemNew.getNome());
                // The version is recorded before the revision check, so it is kept even when this
                // item loses to an older-named entry.
                String version = itemNew.getRevision().getVersion();
                if (!version.equals("")) {
                    versions.put(version, version);
                }
				if (itemOld==null) {
					items.put(itemNew.getNome(), itemNew);
				} else {
					// Strictly greater: for revisions 5 then 5 the first item stays; for 5 then 7
					// the second replaces it.
					if (itemNew.getRevision().getRevision()>itemOld.getRevision().getRevision()) {
						items.put(itemNew.getNome(), itemNew);
					}
				}
			}
		}

        /*
         * Método que retorna as versões que foram encotradas
         */
        public List<String> getVersions() {
            // Order follows HashMap iteration, not insertion or sorting.
            return new ArrayList<String>(versions.values());
        }

		public String getChangedPrograms() {
			StringBuffer programas = new StringBuffer();
			List<Item> listaItens = new ArrayList<Item>(items.values());  
			Collections.sort(listaItens, new Comparator<Item>(){
				@Override
				public int compare(Item o1, Item o2) {
					return o1.getNome().compareTo(o2.getNome());
				} 
			});      
			for (Item item : listaItens) {
				// Puts a newline before every name except the first one appended.
				if(!programas.toString().equals("")){
					programas.append("\n");
				}
				// Items of any other type add nothing.
				if (item.getTipo()==Item.CLASSE) {
					programas.append(item.getNome());
				} else if (item.getTipo()==Item.ROTINA) {
					programas.append(item.getNome());
				}
			}
			return programas.toString();
		}
		
		/**
		 * Método que retorna o toString do Selecionador de Itens
		 */
		@Override
		public String toString(){
			StringBuffer strRotinas = new StringBuffer();
			StringBuffer strClasses = new StringBuffer();
			List<Item> listaItens = new ArrayList<Item>(items.values());  
			Collections.sort(listaItens, new Comparator<Item>(){
				@Override
				public int compare(Item o1, Item o2) {
					return o1.getNome().compareTo(o2.getNome());
				} 
			});      
			for (Item item : listaItens) {
				if (item.getTipo()==Item.CLASSE) {
					strClasses.append("\n- " + item.getNome() + " - "+ item.getRevision().getRevision() + " - "+ item.getRevision().getAuthor() + " - "+ item.getRevision().getMessage()); 
				} else if (item.getTipo()==Item.ROTINA) {
					strRotinas.append("\n- " + item.getNome() + " - "+ item.getRevision().getRevision() + " - "+ item.getRevision().getAuthor() + " - "+ item.getRevision().getMessage());
				}
			}
			
			StringBuffer strVersions = new StringBuffer();
			List<String> listaVersions = new ArrayList<String>(versions.values());  
			for (String item : listaVersions) {
				strVersions.append("\n- " + item);
			}
			

			// Versions come out in HashMap order, unsorted.
			return "Rotinas:" + strRotinas + "\nClasses:" + strClasses  + "\nVersões:" + strVersions;
		}
		

	}
